/*
 * Sends the current and new password through AccountSettingsViewModel.changePassword and shows the
 * view model's answer. The button stays disabled from the click until that answer arrives.
 */
package co.tallato.authentication.account_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Result
import co.tallato.widgets.util.show
import org.ridemetro.qticketing.R

/**
 * Change password (menu "password"): the current and the new password; the server's error (e.g. a
 * wrong current password) shows in a dialog, a change says so under the fields.
 */
class ChangePasswordFragment : BaseMvvmFragment() {

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_change_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment and not shared with the other account screens; after rotation
        // the last answer is replayed, which shows a success message again.
        val viewModel = ViewModelProvider(this, createViewModel<AccountSettingsViewModel>()).get(AccountSettingsViewModel::class.java)
        val current = view.findViewById<EditText>(R.id.currentPasswordEditText)
        val new = view.findViewById<EditText>(R.id.newPasswordEditText)
        val button = view.findViewById<View>(R.id.changePasswordButton)
        button.setOnClickListener {
            hideKeyboard()
            button.isEnabled = false
            // Both passwords go untrimmed, so leading or trailing spaces stay part of them.
            viewModel.changePassword(current.text.toString(), new.text.toString())
        }
        viewModel.answer.observe(viewLifecycleOwner) {
            // Any answer, success or failure, re-enables the button so the user can try again; a
            // failure here always carries at least one error for first().
            button.isEnabled = true
            when (it) {
                is Result.Success -> view.findViewById<View>(R.id.changePasswordSuccess).show()
                is Result.Failure -> handleError(it.bmError.first())
                else -> Unit
            }
        }
    }
}

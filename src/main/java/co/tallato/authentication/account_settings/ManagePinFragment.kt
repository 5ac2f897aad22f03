/*
 * Sends the current and new PIN through AccountSettingsViewModel.changePin and shows its answer: a
 * success text under the fields, or a dialog for the first error. The button is disabled while the
 * request runs.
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
 * Manage PIN (menu "manage_pin"): the current PIN (none before the first) and the new one; the
 * server's error shows in a dialog, a saved PIN says so under the fields.
 */
class ManagePinFragment : BaseMvvmFragment() {

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_manage_pin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so after rotation the last answer reaches the
        // new observer again.
        val viewModel = ViewModelProvider(this, createViewModel<AccountSettingsViewModel>()).get(AccountSettingsViewModel::class.java)
        val current = view.findViewById<EditText>(R.id.currentPinEditText)
        val new = view.findViewById<EditText>(R.id.newPinEditText)
        val button = view.findViewById<View>(R.id.managePinButton)
        button.setOnClickListener {
            hideKeyboard()
            button.isEnabled = false
            // Both values are sent exactly as typed, untrimmed; the current PIN is sent as it
            // stands, empty or not.
            viewModel.changePin(current.text.toString(), new.text.toString())
        }
        viewModel.answer.observe(viewLifecycleOwner) {
            // Any answer re-enables the button; a failure here always holds at least one error for
            // first().
            button.isEnabled = true
            when (it) {
                is Result.Success -> view.findViewById<View>(R.id.managePinSuccess).show()
                is Result.Failure -> handleError(it.bmError.first())
                else -> Unit
            }
        }
    }
}

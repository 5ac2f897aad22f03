/*
 * Lets a signed-in user edit their name and email. The fields start from the SDK's stored user
 * info, and Save sends the trimmed values through AccountSettingsViewModel.updateUser. The
 * fragment then reacts to the view model's answer LiveData. Save is disabled from the click until
 * an answer arrives, so only one request runs at a time.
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
import co.tallato.sdk.TallatoSDK
import co.tallato.widgets.util.show
import org.ridemetro.qticketing.R

/**
 * Account details (menu "account"): the signed-in user's name and email, filled in from the user's
 * record and saved on the server; the server's error shows in a dialog, a save says so under the
 * fields.
 */
class AccountManagementFragment : BaseMvvmFragment() {

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_account_management, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so it keeps its answer across rotation and
        // replays it to the new observer; a success message shown before rotation shows again.
        val viewModel = ViewModelProvider(this, createViewModel<AccountSettingsViewModel>()).get(AccountSettingsViewModel::class.java)
        val firstName = view.findViewById<EditText>(R.id.firstNameEditText)
        val lastName = view.findViewById<EditText>(R.id.lastNameEditText)
        val email = view.findViewById<EditText>(R.id.emailEditText)
        val user = TallatoSDK.SDKUtility.getUserInfo()
        // Only on a first creation: after rotation the EditTexts restore what the user typed, and
        // refilling them would overwrite it.
        if (savedInstanceState == null && user != null) {
            firstName.setText(user.firstName)
            lastName.setText(user.lastName)
            email.setText(user.email)
        }
        val button = view.findViewById<View>(R.id.saveAccountButton)
        button.setOnClickListener {
            hideKeyboard()
            button.isEnabled = false
            viewModel.updateUser(firstName.text.toString().trim(), lastName.text.toString().trim(), email.text.toString().trim())
        }
        viewModel.answer.observe(viewLifecycleOwner) {
            button.isEnabled = true
            // Every Failure that send() produces holds at least one error, so first() always has
            // an element.
            when (it) {
                is Result.Success -> view.findViewById<View>(R.id.accountSaved).show()
                is Result.Failure -> handleError(it.bmError.first())
                else -> Unit
            }
        }
    }
}

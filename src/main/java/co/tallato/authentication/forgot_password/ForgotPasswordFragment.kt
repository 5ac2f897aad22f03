/*
 * Asks for a password reset for a typed email through ForgotPasswordViewModel and switches the
 * screen to its success state when the answer is Success. One button does both jobs: before
 * success it sends the request, and after success it pops this screen off the parent fragment
 * manager's back stack.
 */
package co.tallato.authentication.forgot_password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Result
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.show
import org.ridemetro.qticketing.R

/**
 * Forgot password, shown over the sign-in screen: the user enters the account's email and gets a
 * reset email; after the request the screen says so and its button goes back to sign-in.
 */
class ForgotPasswordFragment : BaseMvvmFragment() {
    private lateinit var viewModel: ForgotPasswordViewModel

    companion object {
        fun newInstance(): ForgotPasswordFragment = ForgotPasswordFragment().apply { arguments = Bundle() }
    }

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_forgot_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so a Success already received is replayed after rotation and
        // the screen comes back in its success state.
        viewModel = ViewModelProvider(this, createViewModel<ForgotPasswordViewModel>()).get(ForgotPasswordViewModel::class.java)
        val email = view.findViewById<EditText>(R.id.editTextEmail)
        val button = view.findViewById<Button>(R.id.forgotPasswordButtonOk)
        val success = view.findViewById<TextView>(R.id.forgotPasswordSuccess)

        button.setOnClickListener {
            // The success text's visibility acts as the state switch, and only a Success answer
            // makes it visible.
            if (success.visibility == View.VISIBLE) {
                parentFragmentManager.popBackStack()
            } else {
                hideKeyboard()
                button.isEnabled = false
                // The email is trimmed at both ends before it is sent.
                viewModel.resetPassword(email.text.toString().trim())
            }
        }
        viewModel.resetResult.observe(viewLifecycleOwner) {
            button.isEnabled = true
            when (it) {
                is Result.Success -> {
                    // Hiding the field and relabelling the button mark the button's second role,
                    // going back.
                    email.hide()
                    success.show()
                    button.text = getString(R.string.ok)
                }
                is Result.Failure -> handleError(it.bmError.first())
                else -> Unit
            }
        }
    }
}

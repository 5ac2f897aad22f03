/*
 * Drives the screen where the user enters a one-time code, sharing a view model scoped to the host
 * activity so that exitState, authToken and navigationState set here are visible outside the
 * fragment. onViewCreated gets that view model, registers observers, then sets up texts and
 * listeners by launchPurpose: VERIFICATION signs in with the code, and any other purpose validates
 * it to switch the enrollment status. The verify button checks the code length against the
 * configured OTP length before calling the view model. Results come back as LiveData events that
 * show loading, success, error or an inline pin error in emptyStateLayout, and leaving is
 * requested by posting CLOSE or BACK.
 */
package co.tallato.authentication.mfa

import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.authentication.mfa.MultiFactorAuthenticationActivity.MFAStages.BACK
import co.tallato.authentication.mfa.MultiFactorAuthenticationActivity.MFAStages.CLOSE
import co.tallato.authentication.mfa.MultiFactorAuthenticationActivity.MFAStages.ENROLLMENT
import co.tallato.authentication.mfa.MultiFactorAuthenticationActivity.MFAStages.VERIFICATION
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentMfaVerificationBinding
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.postDelay
import co.tallato.widgets.util.requestAccessibilityFocus
import co.tallato.widgets.util.show
import org.ridemetro.qticketing.R

class MFAVerificationFragment : BaseMvvmFragment() {

    /**
     * Assigned in onViewCreated, so any use before that, including from the observers or error
     * handlers, throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MultiFactorAuthenticationViewModel
    /**
     * Inflated in onCreateView, which runs before onViewCreated uses it.
     */
    lateinit var binding: FragmentMfaVerificationBinding

    companion object {
        /**
         * The arguments bundle stays empty; every input this screen reads comes from the shared
         * view model instead.
         */
        fun newInstance(): MFAVerificationFragment{
            val args = Bundle()
            val fragment = MFAVerificationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * All parameters go unused: the error is always drawn inside emptyStateLayout with fixed
     * texts, and its OK button posts CLOSE.
     */
    override fun connectionErrorDialog(
        positiveTextId: Int,
        enableNegativeAction: Boolean,
        negativeTextId: Int,
        finishOnDismiss: Boolean,
        positiveAction: () -> Unit,
        negativeAction: () -> Unit
    ) {
        binding.emptyStateLayout.showError(
            R.drawable.error_material,
            getString(R.string.change_password_popup_conErrorTitle),
            getString(R.string.change_password_Popup_con_error_body),
            getString(R.string.ok)
        ) { viewModel.navigationState.postValue(CLOSE) }
    }

    /**
     * Runs only after a code validation reports true. A current enrollment status of 1 means the
     * code switches two-factor off, so status 0 is sent; otherwise status 1 is sent.
     */
    private fun onValidationSuccess() {
        // Set to 1 before either branch, matching what the sign-in observer sets on success.
        viewModel.exitState = 1
        // MFA is already enabled, so a successful validation disables it
        if (viewModel.user?.mfaEnrollmentStatus == 1) {
            viewModel.updateMFAStatus(0)
            binding.emptyStateLayout.show(
                R.drawable.check_material,
                getString(R.string.success),
                getString(R.string.two_factor_auth_disable_success_message) + "\n\n" + getString(R.string.two_factor_auth_enable_message),
                getString(R.string.autoload_done),
                onPositiveAction = { viewModel.navigationState.postValue(CLOSE) },
                isFullScreen = true
            )
        } else{
            // The button label depends on launchPurpose: ENROLLMENT shows the continue-to-account
            // text, and any other purpose shows the done text, but both post CLOSE.
            viewModel.updateMFAStatus(1)
            binding.emptyStateLayout.show(
                R.drawable.check_material,
                getString(R.string.success),
                getString(R.string.two_factor_auth_enable_success_message) + "\n\n" +
                        getString(R.string.two_factor_auth_disable_message),
                getString(
                    if (viewModel.launchPurpose == ENROLLMENT)
                         R.string.two_factor_auth_continue_to_account
                    else R.string.autoload_done
                    ),
                onPositiveAction = { viewModel.navigationState.postValue(CLOSE) },
                isFullScreen = true
            )
        }

    }

    /**
     * Observers use viewLifecycleOwner so they detach when the view is destroyed; this must run
     * after viewModel is assigned.
     */
    private fun setupObservers() {
        // Observer to set view for displaying loading indicators
        viewModel.displayState.observe(viewLifecycleOwner, Observer { loadingStatus ->
            when(loadingStatus) {
                // The resend request and the two code checks use different loading messages;
                // VALIDATE_CODE and MFA_SIGN_IN share the validating text, and any other state
                // returns to the normal content.
                MultiFactorAuthenticationViewModel.DisplayState.RESEND_CODE_REQUEST -> binding.emptyStateLayout.showLoading(
                    R.drawable.locked_material,
                    getString(R.string.two_factor_auth_validation_requesting_resend_code)
                )
                MultiFactorAuthenticationViewModel.DisplayState.VALIDATE_CODE,
                MultiFactorAuthenticationViewModel.DisplayState.MFA_SIGN_IN -> binding.emptyStateLayout.showLoading(
                    R.drawable.locked_material,
                    getString(R.string.two_factor_auth_validating)
                )
                else -> binding.emptyStateLayout.showContent()
            }
        })
        // Observer to handle code resend events
        viewModel.resendCodeStatus.observe(viewLifecycleOwner, Observer { event ->
            binding.emptyStateLayout.showContent()
            // Content is restored first in every case, and the success dialog appears only when
            // contentIfNotHandled yields a value.
            event.contentIfNotHandled?.let {
                showDialog(
                    getString(R.string.success),
                    getString(R.string.two_factor_auth_resend_success_message),
                    getString(R.string.ok)
                )
            }
        })
        // Observer to handle validation response event.
        viewModel.validationStatus.observe(viewLifecycleOwner, Observer { event ->
            if(event.contentIfNotHandled == true)
                // Only an explicit true proceeds; false or null leaves the screen as it is.
                onValidationSuccess()
        })
        viewModel.signInStatus.observe(viewLifecycleOwner, Observer { event ->
            event.contentIfNotHandled?.let {authToken ->
                viewModel.exitState = 1
                // The token is stored on the shared view model before CLOSE is posted, so it is
                // already set when the close is handled.
                viewModel.authToken = authToken
                viewModel.navigationState.postValue(CLOSE)
            }
        })
        // Error responses either mark the pin field or go through the general error handling.
        viewModel.validationErrorData.observe(viewLifecycleOwner, Observer {event ->
            event.contentIfNotHandled?.let { responseData ->
                // Check for code corresponding to invalid OTP entered
                if(responseData.code == 915105)
                {
                    // The message stays until the pin text changes, because the doOnTextChanged
                    // listener below clears it.
                    binding.pinInputLayout.error = getString(R.string.two_factor_auth_incorrect_verification_code)
                    binding.emptyStateLayout.showContent()
                } else{
                    handleError(responseData)
                }
            }
        })
    }

    override fun onInject() {
        // Dependencies are injected through the application component.
        CustomerMobileApp.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root itself.
        binding = FragmentMfaVerificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * A null title or message falls back to default strings. Try again only returns to the content
     * so the user can enter the code again, while skip posts CLOSE.
     */
    override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) {
        binding.emptyStateLayout.show(R.drawable.error_material,
            title ?: getString(co.tallato.sdk.R.string.something_went_wrong),
            errorMsg ?: getString(R.string.two_factor_auth_enable_failure_message),
            getString(R.string.try_again),
            getString(R.string.two_factor_auth_button_skip),
            onPositiveAction =  { binding.emptyStateLayout.showContent() },
            onNegativeAction = { viewModel.navigationState.postValue(CLOSE) },
            isFullScreen = true )
    }

    override fun onOffline() {
        super.onOffline()
        // Only negativeAction is passed, so the other arguments take their defaults, and the
        // override above ignores them anyway.
        connectionErrorDialog(negativeAction = {})
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Acquire reference to common view model
        viewModel = ViewModelProvider(
            requireActivity(),
            createViewModel(MultiFactorAuthenticationViewModel::class.java)
        ).get(MultiFactorAuthenticationViewModel::class.java)

        // Setup observers
        setupObservers()
        binding.run {
            buttonLayout.positiveButton.text = getString(R.string.two_factor_auth_verify_button)
            buttonLayout.negativeButton.text = getString(R.string.popup_cancel)
            // Resend code button click listener
            resendCodeButton.setOnClickListener {
                // Progress and result arrive through displayState and resendCodeStatus.
                viewModel.requestResendCode()
            }
            // Back navigation button click listener
            backButton.setOnClickListener {
                // The back button starts hidden below and is shown only in the validation case for
                // users who are not enrolled.
                viewModel.navigationState.postValue(BACK)
            }
            // Button clicks setup on launch
            buttonLayout.positiveButton.setOnClickListener {
                // With an otpLength of 6, the input 12345 has length 5 and sets the length error
                // formatted with 6, while 123456 goes on to the view model. The length filter
                // below blocks longer input, so in practice only shorter codes reach the error
                // branch.
                val code = binding.editTextPin.text.toString()
                val otpLength = viewModel.mfaConfig.config.otpLength
                if(code.length == otpLength) {
                    hideKeyboard()
                    // Sign-in results come back on signInStatus; validateCode results come back on
                    // validationStatus and lead to onValidationSuccess.
                    if(viewModel.launchPurpose == VERIFICATION) // Sign in scenario
                        viewModel.signInMFA(code)
                    else
                        viewModel.validateCode(code)
                } else {
                    // Show error message pertaining to expected length of the OTP
                    pinInputLayout.error = getString(R.string.two_factor_auth_enter_valid_code, otpLength)
                }
            }
            buttonLayout.negativeButton.setOnClickListener {
                viewModel.navigationState.postValue(CLOSE)
            }
            // Setup pin view to limit the number of characters to the OTP length
            val otpLength = viewModel.mfaConfig.config.otpLength
            // This caps typed or pasted input at otpLength characters, the same value the verify
            // button checks.
            editTextPin.filters = arrayOf(InputFilter.LengthFilter(otpLength))
            // Hide text view displaying mobile number of the user
            mobileNumberText.hide()
            // Hide back button
            backButton.hide()
            // Sign in scenario
            if(viewModel.launchPurpose == VERIFICATION) {
                titleText.text = getString(R.string.two_factor_auth_verify_title)
                // The description shows the code length and the masked form of the mobile number.
                descriptionText.text = getString(R.string.two_factor_auth_verify_message, otpLength, Util.maskMobileNumber(viewModel.mobileNumber))
                // Mark the last 15 characters of the warning message as a link
                val warningMessage = getString(R.string.two_factor_auth_validation_warning_message_with_support)
                // The warning text must have at least 15 characters, or the span start becomes
                // negative and setSpan throws. For a 40-character message, both spans cover
                // indexes 25 to 40.
                val spannable = SpannableStringBuilder(warningMessage)
                spannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                        }
                    },
                    warningMessage.length-15,
                    warningMessage.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Add underline to hyperlink text
                spannable.setSpan(
                    UnderlineSpan(),
                    warningMessage.length-15,
                    warningMessage.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The builder keeps both spans when it is set as the text.
                warningText.text = spannable
            }
            // Validation scenario
            else {
                // The title is chosen from the current value of mfaEnrollmentStatus, and 1 selects
                // the disable title.
                titleText.text = if(viewModel.mfaEnrollmentStatus.value == 1)
                    getString(R.string.two_factor_auth_verify_title_disable) else getString(R.string.two_factor_auth_authenticate_your_account)
                descriptionText.text = getString(R.string.two_factor_auth_verification_code_message, otpLength)
                warningText.text = getString(R.string.two_factor_auth_validation_warning_message)
                // Setup contentDescription for TalkBack to improve readability
                mobileNumberText.text = viewModel.mobileNumber
                // Replacing the empty string inserts a space before, between and after every
                // character, so 5551234 becomes " 5 5 5 1 2 3 4 " and TalkBack reads it digit by
                // digit.
                mobileNumberText.contentDescription = viewModel.mobileNumber.replace("", " ")
                // Show text view displaying mobile number of the user and show back button
                // unless the user is already enrolled in MFA
                if(viewModel.user?.mfaEnrollmentStatus != 1) {
                    // Both were hidden above, so they appear only when the user's status is not 1,
                    // which includes a null user.
                    mobileNumberText.show()
                    backButton.show()
                }

            }
            // Clear the pin error when the pin changes
            editTextPin.doOnTextChanged { _, _, _, _ ->
                binding.pinInputLayout.error = null
            }
        }

        // TalkBack to setup focus
        postDelay(500) {
            // The 500 ms delay gives the view time to lay out before accessibility focus moves to
            // the description.
            binding.descriptionText?.requestAccessibilityFocus()
        }
    }

}

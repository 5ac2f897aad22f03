/*
 * Shows a screen that offers to turn multi-factor authentication on or off, based on the
 * enrollment status held by a view model shared with the hosting activity. onViewCreated picks the
 * texts from that status, then sets up the button clicks and LiveData observers. The fragment
 * never switches screens itself: it posts MFAStages values to the view model's navigationState for
 * the activity to act on. Loading, error and offline states are all drawn into one
 * emptyStateLayout, and its showContent call returns to the form. Both lateinit fields must be set
 * by onCreateView and onViewCreated before any callback that touches them runs.
 */
package co.tallato.authentication.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentMfaEnrollmentBinding
import co.tallato.sdk.remote_config.ConfigPair
import co.tallato.widgets.util.invisible
import co.tallato.widgets.util.show
import org.ridemetro.qticketing.R
import timber.log.Timber

class MFAEnrollmentFragment : BaseMvvmFragment() {
    /**
     * Scoped to the activity in onViewCreated, so it is the same instance the rest of the flow
     * sees; it is unset before that call.
     */
    lateinit var viewModel: MultiFactorAuthenticationViewModel

    /**
     * Assigned in onCreateView; every view access, including the error and online callbacks,
     * relies on it.
     */
    lateinit var binding: FragmentMfaEnrollmentBinding


    companion object {
        /**
         * Attaches an empty argument Bundle; the fragment reads nothing from its arguments.
         */
        fun newInstance(): MFAEnrollmentFragment {
            val args = Bundle()
            val fragment = MFAEnrollmentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onOnline() {
        super.onOnline()
        // Reconnecting replaces any error or loading view with the form again.
        binding.emptyStateLayout.showContent()
    }

    override fun onOffline() {
        super.onOffline()
        // An empty negative action is passed because the override below draws its own error view
        // and closes the flow on OK.
        connectionErrorDialog(negativeAction = {})
    }

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }

    /**
     * title and errorMsg come from the caller; finishActivity is not read, and pressing OK always
     * posts CLOSE.
     */
    override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) {
        binding.emptyStateLayout.showError(
            R.drawable.error_material, title, errorMsg, getString(R.string.ok)
        ) {
            viewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.CLOSE)
        }
    }

    override fun connectionErrorDialog(
        positiveTextId: Int,
        enableNegativeAction: Boolean,
        negativeTextId: Int,
        finishOnDismiss: Boolean,
        positiveAction: () -> Unit,
        negativeAction: () -> Unit
    ) {
        // Always shows the fixed connection-error title and body; none of the button text or
        // action parameters are used, and OK posts CLOSE.
        binding.emptyStateLayout.showError(
            R.drawable.error_material,
            getString(R.string.change_password_popup_conErrorTitle),
            getString(R.string.change_password_Popup_con_error_body),
            getString(R.string.ok)
        ) {
            viewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.CLOSE) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMfaEnrollmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing requireActivity() as the owner shares one view model between the host activity
        // and its fragments.
        viewModel = ViewModelProvider(requireActivity(), createViewModel<MultiFactorAuthenticationViewModel>())
            .get(MultiFactorAuthenticationViewModel::class.java)

        // The value 1 selects the disable wording; any other value, including null when nothing
        // has been posted yet, selects the enable wording.
        when (viewModel.mfaEnrollmentStatus.value) {
            1 -> {
                updateUI(
                    title = getString(R.string.two_factor_auth_enrollment_disable_title),
                    message = getString(R.string.two_factor_auth_enrollment_disable_message),
                    showNeverAskAgain = false,
                    positiveButtonText = getString(R.string.two_factor_auth_enrollment_button_disable),
                    negativeButtonText = getString(R.string.popup_cancel),
                )
            }
            else -> {
                updateUI(
                    title = getString(R.string.two_factor_auth_enrollment_enable_title),
                    message = getString(R.string.two_factor_auth_enrollment_enable_message, viewModel.mfaConfig.config.otpLength),
                    showNeverAskAgain = viewModel.launchPurpose != MultiFactorAuthenticationActivity.MFAStages.STATUS,
                    positiveButtonText =  getString(R.string.two_factor_auth_enrollment_button_enable),
                    negativeButtonText =  getString(R.string.two_factor_auth_enrollment_button_not_now),
                )
            }
        }

        // Checking the switch blocks the enable button and relabels the negative button. The
        // negative click handler then treats the click as a request to save the never-ask choice.
        binding.dontAskAgainSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.btnContainer.positiveButton.isEnabled = false
                binding.btnContainer.negativeButton.text =  getString(R.string.two_factor_auth_enrollment_button_never_ask)
            } else {
                binding.btnContainer.positiveButton.isEnabled = true
                binding.btnContainer.negativeButton.text =  getString(R.string.two_factor_auth_enrollment_button_not_now)
            }
        }

        viewModel.enrolmentErrorData.observe(viewLifecycleOwner) {
            // Only content returned by contentIfNotHandled reaches handleError; a null result is
            // skipped.
            it.contentIfNotHandled?.let(::handleError)
        }

        viewModel.displayState.observe(viewLifecycleOwner) {
            when (it) {
                MultiFactorAuthenticationViewModel.DisplayState.UPDATING_CONFIG -> {
                    binding.emptyStateLayout.showLoading(
                        R.drawable.device_material, getString(R.string.two_factor_auth_enrollment_updating_config)
                    )
                }
                MultiFactorAuthenticationViewModel.DisplayState.SETUP_MFA -> {
                    binding.emptyStateLayout.showLoading(
                        R.drawable.device_material, getString(R.string.two_factor_auth_requesting_verification_code)
                    )
                }
                // NONE returns to the form; any other state is only logged.
                MultiFactorAuthenticationViewModel.DisplayState.NONE -> {
                    binding.emptyStateLayout.showContent()
                }
                else -> Timber.d("UnImplemented else block: MFA displayState")
            }
        }

        viewModel.updateConfigStatus.observe(viewLifecycleOwner) {
            // A successful config update ends the flow; false or null leaves the screen as it is.
            if (it.contentIfNotHandled == true){
                viewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.CLOSE)
            }
        }

        binding.btnContainer.positiveButton.setOnClickListener {
            when (viewModel.mfaEnrollmentStatus.value) {
                1 -> {
                    // When the user has no mobile number, setupMFA is not called and the click
                    // does nothing.
                    viewModel.user?.mobile?.let {
                        // On the disable path the flag is passed as false, and pinRequestStatus
                        // below reports the outcome.
                        viewModel.setupMFA(it, false)
                    }
                }
                else -> {
                    viewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.TYPE_SELECTION)
                }
            }
        }

        viewModel.pinRequestStatus.observe(viewLifecycleOwner) {
            // Clears the requesting-code loading view on every emission, before checking whether
            // to move to VERIFICATION.
            binding.emptyStateLayout.showContent()
            if (it.contentIfNotHandled == true){
                viewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.VERIFICATION)
            }
        }

        binding.btnContainer.negativeButton.setOnClickListener {
            when (viewModel.mfaEnrollmentStatus.value) {
                1 -> {
                    viewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.BACK)
                }
                else -> {
                    if (binding.dontAskAgainSwitch.isChecked) {
                        // Stores the value "2" under mfa_enrollment_status; the screen closes only
                        // once updateConfigStatus reports true.
                        viewModel.updateConfig(ConfigPair("mfa_enrollment_status", "2"))
                    } else {
                        viewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.CLOSE)
                    }
                }
            }
        }
    }

    /**
     * Fills the one shared layout for either enable or disable mode; binding must already be set.
     */
    private fun updateUI(
        title: String,
        message: String,
        showNeverAskAgain: Boolean,
        positiveButtonText: String,
        negativeButtonText: String
    ) {
        binding.title.text = title
        binding.message.text = message

        if (showNeverAskAgain) {
            binding.dontAskAgainSwitch.show()
        } else {
            // Hides the switch through the invisible helper; its checked state is not reset here.
            binding.dontAskAgainSwitch.invisible()
        }

        binding.btnContainer.positiveButton.text = positiveButtonText
        binding.btnContainer.negativeButton.text = negativeButtonText
    }
}

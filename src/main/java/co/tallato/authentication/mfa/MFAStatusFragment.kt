/*
 * Shows whether multi-factor authentication is enrolled as a feature switch and turns taps on that
 * switch into navigation requests. Enrollment status, config, user and navigation state all live
 * in a view model scoped to the hosting activity. The switch only mirrors the status: a status of
 * 1 turns it on, and any other value or null turns it off. A tap posts the next stage and then
 * puts the switch back to that status.
 */
package co.tallato.authentication.mfa

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseFeatureToggleFragment
import co.tallato.widgets.util.Util
import org.ridemetro.qticketing.R

class MFAStatusFragment : BaseFeatureToggleFragment() {
    lateinit var multiFactorAuthenticationViewModel: MultiFactorAuthenticationViewModel
    private var enrollmentEnabled: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping the provider to the activity rather than the fragment shares the view model with
        // anything else that reads it from the same activity.
        requireActivity().let {
            multiFactorAuthenticationViewModel =
                    ViewModelProvider(it, createViewModel(MultiFactorAuthenticationViewModel::class.java)).get(MultiFactorAuthenticationViewModel::class.java)
        }

        // Read once before observing, so the first render uses the current status even before the
        // observer fires.
        enrollmentEnabled = multiFactorAuthenticationViewModel.mfaEnrollmentStatus.value == 1

        multiFactorAuthenticationViewModel.mfaEnrollmentStatus.observe(viewLifecycleOwner, {
            enrollmentEnabled = (it == 1)
            switchState = enrollmentEnabled
        })

        val statusMessage = getString(R.string.two_factor_auth_status_screen_message, multiFactorAuthenticationViewModel.mfaConfig.config.otpLength)
        setDescription(statusMessage)
        switchState = enrollmentEnabled
        updateSwitchContentDescription(enrollmentEnabled)

        if (enrollmentEnabled) {
            // A missing user or mobile number falls back to an empty string before masking.
            val mobileNumber = multiFactorAuthenticationViewModel.user?.mobile ?: ""
            setAndDisplayMobileInformation(Util.maskMobileNumber(mobileNumber), "")
        }

        // An enrolled user is sent to ENROLLMENT and anyone else to TYPE_SELECTION; postValue
        // delivers the stage on the main thread later, not during this click.
        getBinding().featureSwitch.setOnClickListener {
            if (enrollmentEnabled) {
                multiFactorAuthenticationViewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.ENROLLMENT)
            } else {
                multiFactorAuthenticationViewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.TYPE_SELECTION)
            }
            // Resetting the switch here undoes the tap's visual toggle, so only a change in the
            // observed status can move it.
            switchState = enrollmentEnabled
        }
    }

    override fun onEditButtonClicked(view: View) = Unit

    /**
     * Builds the accessibility label as the opposite action plus the title, so an enrolled switch
     * reads as the disable action.
     */
    private fun updateSwitchContentDescription(isEnabled: Boolean) {
        if (isEnabled) {
            getBinding().featureSwitch.contentDescription = getString(R.string.two_factor_auth_enrollment_button_disable) + " " + getString(R.string.two_factor_auth_title)
        } else {
            getBinding().featureSwitch.contentDescription = getString(R.string.two_factor_auth_enrollment_button_enable) + " " + getString(R.string.two_factor_auth_title)
        }
    }

    override fun onSwitchCheckedChange(buttonView: CompoundButton, isChecked: Boolean) {
        super.onSwitchCheckedChange(buttonView, isChecked)
        updateSwitchContentDescription(isChecked)
    }

    companion object {
        fun newInstance(): MFAStatusFragment {
            return MFAStatusFragment().apply {
                // Creates an empty arguments bundle, since the fragment reads no arguments itself.
                arguments = Bundle()
            }
        }
    }

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }
}

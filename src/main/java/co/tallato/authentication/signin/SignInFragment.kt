/*
 * Runs the sign-in screen: email and password sign-in behind an optional hCaptcha check, Google,
 * Facebook and Apple sign-in, and biometric sign-in with stored credentials, with multi-factor
 * authentication when required. Form submissions, social callbacks and decrypted biometric
 * credentials all reach viewModel.getOauthToken, and the view model reports back through the
 * LiveData observed in observeLiveData. A successful sign-in may first offer biometric enrolment,
 * then goes through checkForTwoFactorAuthAndProceed to onSuccessSignIn, which plays a welcome
 * animation before navigateOnSuccess picks the next screen. The fields loginMethod, user and
 * biometricCheckAllowed carry state between these callbacks, so the entry points set loginMethod
 * before starting their flow.
 */
package co.tallato.authentication.signin

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.transition.Fade
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.appnotification.NotificationsActivity
import co.tallato.authentication.AuthenticationActivity
import co.tallato.authentication.forgot_password.ForgotPasswordFragment
import co.tallato.authentication.mfa.MultiFactorAuthenticationActivity
import co.tallato.authentication.sign_up.SignUpFragment
import co.tallato.authentication.signin.binding.SignInBindingAdapter
import co.tallato.authentication.signin.binding.SignInBindingConfig
import co.tallato.authentication.signin.binding.SignInFields
import co.tallato.authentication.signin.socialsignin.SocialSignIn
import co.tallato.authentication.signin.socialsignin.SocialSignInCallbacks
import co.tallato.authentication.signin.socialsignin.SocialSignInConfig
import co.tallato.authentication.signin.socialsignin.SocialSignInFactory
import co.tallato.base.FragmentVisibilityListener
import co.tallato.biometric.BaseBiometricFragment
import co.tallato.captcha.HCaptchaHelper
import co.tallato.data.sdk.BiometricKeystore
import co.tallato.databinding.FragmentSignInBinding
import co.tallato.domain.model.common.BMError
import co.tallato.helpers.RatingAndFeedBackHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.R
import co.tallato.sdk.model.common.User
import co.tallato.sdk.showMaterialDialog
import co.tallato.settings.SettingsActivity
import co.tallato.use_tickets.UseTicketsActivity
import co.tallato.widgets.transition.MoveTransition
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.addFragment
import co.tallato.widgets.util.announce
import co.tallato.widgets.util.postDelay
import co.tallato.widgets.util.requestAccessibilityFocus
import co.tallato.widgets.util.setCursorForEditTextInAccessibilityMode
import com.hcaptcha.sdk.HCaptchaException
import com.hcaptcha.sdk.HCaptchaTokenResponse
import javax.inject.Inject
import timber.log.Timber
import org.ridemetro.qticketing.R as AppR

/**
 * Besides the biometric base, it receives social sign-in callbacks and acts as the visibility
 * listener of the sign-up and forgot-password fragments it opens.
 */
class SignInFragment : BaseBiometricFragment(), SocialSignInCallbacks, FragmentVisibilityListener {

    /**
     * Assigned in onCreateView; the delayed callbacks in onCreateView's caller and onSuccessSignIn
     * also read views through it.
     */
    private lateinit var binding: FragmentSignInBinding

    /**
     * Built in setSocialConfig with this fragment as both activity and callback, and handed to
     * every social provider and to activityResult.
     */
    private var socialSignInConfig: SocialSignInConfig? = null

    /**
     * Created in setBindingAdapterData; its signInFields LiveData is the trigger for native
     * sign-in in observeLiveData.
     */
    private lateinit var signInBindingAdapter: SignInBindingAdapter

    /**
     * Null until a social button is tapped; replaced on each tap, and signOut is called on it
     * after any error and on success.
     */
    private var socialSignIn: SocialSignIn? = null

    /**
     * Holds "native", "biometric", "google", "facebook" or "apple"; it picks the analytics label,
     * whether a biometric success saves or decrypts credentials, and whether stored biometric data
     * is removed.
     */
    private var loginMethod = "native"

    /**
     * onStart auto-shows the biometric prompt only while this is true; loading, an MFA launch or a
     * covering child fragment clears it, and only onVisibilityChange(false) sets it back.
     */
    private var biometricCheckAllowed = true

    /**
     * "settings" when the argument is missing or null, and null when the fragment has no arguments
     * at all.
     */
    private var origin: String? = null

    /**
     * to store the user object from signin api.
     * to use this later in biometric authentication
     * of success to complete login..
     */
    private var user: User? = null

    /**
     * Assigned in onCreate, so it is ready before any view callback.
     */
    lateinit var viewModel: SignInViewModel

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * Rebuilt on each read; the social list is null if any link of the configuration chain is
     * null.
     */
    val signInBindingConfig: SignInBindingConfig
        get() = SignInBindingConfig(
            confHelper.isSignInLogoVisible,
            CustomerMobileApp.conf?.clients?.customerMobile?.socialSignInList
        )

    /**
     * Launches multi-factor authentication and handles its result
     */
    lateinit var mfaActivityResultHandler: ActivityResultLauncher<Intent>

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory ignores the requested class and returns this instance; ViewModelProvider
        // keeps the first instance in this fragment's store, so on re-creation the stored one is
        // reused and this new one is dropped.
        val signInViewModel = CustomerMobileApp.appComponent.getSignInViewModel()
        val viewModelfactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = signInViewModel as T
        }
        viewModel = ViewModelProvider(this, viewModelfactory)[SignInViewModel::class.java]
        viewModel.logAccessTime()
        // The flag is cleared right after showing so the rating popup appears once; a null flag
        // counts as not required.
        if (CustomerMobileApp.getIsRatingPopUPRequired() == true) {
            activity?.let { RatingAndFeedBackHelper(it).showRatingPopUP() }
            CustomerMobileApp.ratingPopUpRequired = false
        }

        origin = arguments?.getString("origin", "settings")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here, since the fragment manager adds the returned root
        // itself.
        binding = FragmentSignInBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the binding adapter must exist before observeLiveData observes its
        // signInFields, and the social config before any social button can be tapped.
        setBindingAdapterData()
        analyticsPlatformAdapter.signInScreenDisplayed()
        setSocialConfig()
        observeLiveData()
        viewDecoration()
        handleViewClick()
        setupAccessibility()
        // Registered before the fragment reaches STARTED, which registerForActivityResult
        // requires. With data but no launchPurpose extra the result counts as enrollment; with no
        // data at all mfaAction is null and the else branch runs.
        mfaActivityResultHandler =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val mfaAction = result?.data?.getIntExtra(
                    "launchPurpose",
                    MultiFactorAuthenticationActivity.MFAStages.ENROLLMENT.code
                )
                // Finished enrollment proceeds with the SDK's cached user whatever the result
                // code.
                if (mfaAction == MultiFactorAuthenticationActivity.MFAStages.ENROLLMENT.code) {
                    onSuccessSignIn(TallatoSDK.SDKUtility.getUserInfo())
                } else {
                    // Other stages continue only with RESULT_OK and an auth_token extra, which is
                    // sent to viewModel.signIn.
                    if (result.resultCode == Activity.RESULT_OK) {
                        result.data?.getStringExtra(
                            "auth_token"
                        )?.let { token ->
                            viewModel.signIn(token, 1)
                        }
                    } else {
                        // A cancelled or failed verification only hides the loading view, leaving
                        // the form usable again.
                        toggleLoading(false)
                    }
                }
            }

        (activity)?.let { activity ->
            if (activity.intent.hasExtra("destination")) {
                // The same host intent extra decides routing later in navigateOnSuccess, where
                // elerts_report leads to the settings screen.
                if (activity.intent.getStringExtra("destination") == "elerts_report") {
                    val title = getString(AppR.string.sign_in_elerts_alert_title)
                    val message = getString(AppR.string.sign_in_elerts_alert_message)
                    val btnText = getString(AppR.string.ok)
                    showDialog(title, message, btnText)
                }
            }
        }
        // Moves input and accessibility focus to the email field one second after the view is
        // created.
        view.postDelayed(
            {
                binding.emailSignInTextInputLayout.requestFocus()
                binding.emailSignInTextInputLayout.requestAccessibilityFocus()
            },
            1000
        )
        // App name and the localized suffix are joined with no separator.
        binding.signInLogoImageView.contentDescription =
            confHelper.appName + getString(AppR.string.buy_tickets_logo_voonly)
    }

    /**
     * Enrollment is required only when MFA is enabled, the user is non-null and
     * mfaEnrollmentStatus is 0; for example status 1, or a null user, goes straight to
     * onSuccessSignIn.
     */
    fun checkForTwoFactorAuthAndProceed(user: User?) {
        if (confHelper.isMultiFactorAuthEnabled && user != null && user.mfaEnrollmentStatus == 0) {
            launchTwoFactorAuth(
                SignInViewModel.MFALaunchData(
                    MultiFactorAuthenticationActivity.MFAStages.ENROLLMENT
                )
            )
        } else {
            onSuccessSignIn(user)
        }
    }

    /**
     * Sends the typed email and password for a token, adding an hCaptcha token when captcha is
     * enabled and a site key is configured; otherwise the captcha argument is null.
     */
    private fun handleCaptchaAuthentication(signInFields: SignInFields) {
        val hCaptchaSiteKey = confHelper.hCaptchaSiteKey
        if (confHelper.isSignInCaptchaEnabled && hCaptchaSiteKey != null) {
            activity?.let {
                // Logged as "success" when the challenge is opened, before its outcome is known.
                analyticsPlatformAdapter.captchaDisplayed(
                    "signin",
                    "native",
                    "success",
                    ""
                )
                HCaptchaHelper.verifyCaptcha(
                    it,
                    hCaptchaSiteKey,
                    confHelper.supportedLocaleLanguageTag,
                    object : HCaptchaHelper.HCaptchaListener {
                        // The captcha token travels as the sixth argument of getOauthToken; email
                        // and password come from the submitted fields.
                        override fun onSuccess(token: HCaptchaTokenResponse) {
                            viewModel.getOauthToken(
                                null,
                                signInFields.email,
                                signInFields.password, null, null, token, analyticsPlatformAdapter
                            )
                            Timber.w("Signin Hcaptcha", token.tokenResult)
                        }

                        // Announces a cancel message, logs the failure with the exception message,
                        // and catches anything thrown so the listener itself cannot crash the
                        // screen.
                        override fun onFailure(e: HCaptchaException) {
                            try {
                                context?.let { it1 ->
                                    it1.announce(
                                        getString(AppR.string.captcha_error_user_cancel_message)
                                    )
                                }
                                analyticsPlatformAdapter.captchaDisplayed(
                                    "signin",
                                    "native",
                                    "failure",
                                    e.message
                                )
                                // Only an error id of 7 or the name NETWORK_ERROR shows the
                                // connection dialog; other failures are just announced and logged.
                                val isConnectionError =
                                    e.hCaptchaError?.errorId == 7 ||
                                        e.hCaptchaError.name == "NETWORK_ERROR"

                                if (isConnectionError) {
                                    connectionErrorDialog()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // Nothing is needed when the challenge opens.
                        override fun onOpen() {
                        }
                    }
                )
            }
        } else {
            viewModel.getOauthToken(
                null, signInFields.email,
                signInFields.password, null, null, null, analyticsPlatformAdapter
            )
        }
    }

    /**
     * Set before super so that a later onBiometricAuthenticationSuccess takes the
     * decrypt-and-sign-in branch.
     */
    override fun initiateBiometricLogin() {
        loginMethod = "biometric"
        super.initiateBiometricLogin()
    }

    override fun onStart() {
        super.onStart()
        // Read once into a local so the null-or-empty check and the branch use the same value.
        val biometricEmail = biometricEmail
        // Show Biometric prompt only if biometric is supported and enabled, and user has last logged in
        if (biometricCheckAllowed && !biometricEmail.isNullOrEmpty()) {
            if (isBiometricSupportedAndEnabled()) {
                // Recorded so removePreviousBiometricCredentials can tell that the prompt was
                // offered before a social sign-in.
                setBiometricLoginPopupDisplayed(true)
                initiateBiometricLogin()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Unread notification counts arrive through unreadNotificationLiveData and are forwarded
        // to the host activity.
        viewModel.loadNotification()
    }

    override fun onPause() {
        super.onPause()
        // Paired with loadNotification in onResume.
        viewModel.clearLiveData()
    }

    /**
     * Returns the same fragment so it can be passed inline to addFragment.
     */
    private fun applyAnimationToFragment(fragment: Fragment): Fragment {
        fragment.sharedElementEnterTransition = MoveTransition()
        fragment.enterTransition = Fade()
        fragment.exitTransition = Fade()
        return fragment
    }

    /**
     * Social path: no password, while the provider's access token and sign-in type are passed
     * instead.
     */
    override fun onSignInSuccess(
        accessToken: String?,
        email: String?,
        name: String?,
        signInType: String?
    ) {
        viewModel.getOauthToken(
            name,
            email,
            null,
            signInType,
            accessToken,
            null,
            analyticsPlatformAdapter
        )
    }

    /**
     * With a destination extra: elerts_report opens settings, destination_notification opens
     * notifications, any other value only finishes. Without it, a task-root host or one with a
     * deep link starts UseTicketsActivity; a non-root host with a deep link then finishes its
     * whole affinity, otherwise it returns RESULT_OK and finishes. For example, a root host
     * without a deep link starts UseTicketsActivity and finishes with RESULT_OK.
     */
    private fun navigateOnSuccess() {
        activity?.let {
            if (it.intent.hasExtra("destination")) {
                if (it.intent.getStringExtra("destination") == "elerts_report") {
                    val settingsActivityIntent = Intent(activity, SettingsActivity::class.java)
                    settingsActivityIntent.putExtra(
                        "navigationToOption",
                        "elerts_report"
                    )
                    startActivity(settingsActivityIntent)
                } else if (it.intent.getStringExtra("destination") == "destination_notification") {
                    val notificationActivityIntent =
                        Intent(activity, NotificationsActivity::class.java)

                    notificationActivityIntent.putExtra(
                        "INTENT_KEY_EXTRA_SHOW_HAMBURGER_MENU",
                        true
                    )
                    startActivity(notificationActivityIntent)
                }
                it.finish()
            } else {
                // When the host is not the task root, the casts below run, so the host must then
                // be an AuthenticationActivity.
                if (activity?.isTaskRoot == true || (activity as AuthenticationActivity).deepLinkUrl != null) {
                    val deepLinkIntent = Intent(activity, UseTicketsActivity::class.java)
                    deepLinkIntent.putExtra(
                        "deepLinkUrl",
                        (activity as AuthenticationActivity).deepLinkUrl
                    )
                    startActivity(deepLinkIntent)
                }
                if (activity?.isTaskRoot == false && (activity as AuthenticationActivity).deepLinkUrl != null) {
                    activity?.finishAffinity()
                } else {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
        }
    }

    /**
     * The lifecycle owner lets LiveData bound in the layout update the views.
     */
    private fun setBindingAdapterData() {
        signInBindingAdapter = SignInBindingAdapter()
        with(binding) {
            model = signInBindingAdapter
            config = signInBindingConfig
            lifecycleOwner = viewLifecycleOwner
        }
    }

    /**
     * Shared by all social providers; built once per view creation.
     */
    private fun setSocialConfig() {
        socialSignInConfig = SocialSignInConfig().apply {
            activity = this@SignInFragment
        }.also { it.callback = this@SignInFragment }
    }

    private fun observeLiveData() {
        viewModel.unreadNotificationLiveData.observe(viewLifecycleOwner) {
            val helper = activity as AuthenticationActivity?
            helper?.onUnreadNotificationsCountChanged(it)
        }

        // The OK button dismisses the dialog and logs the user out.
        viewModel.resendVerificationLiveData.observe(viewLifecycleOwner) { message ->
            context?.let {
                it.showMaterialDialog(
                    title = AppR.string.resend_verification_email,
                    body = message,
                    positiveButton = android.R.string.ok,
                    positiveAction = { dialog, _ ->
                        dialog.dismiss()
                        TallatoSDK.logout(context)
                    }
                )
            }
        }

        // Any error also signs the social provider out, whichever branch handled it.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            error?.let {
                when (it.code) {
                    TallatoSDK.ResponseCode.ERROR_ACCOUNT_CREATION_VERIFY_EMAIL -> {
                        showVerifyEmailAlert(it.message)
                    }
                    else -> {
                        handleError(it)
                    }
                }
                socialSignIn?.signOut()
            }
        }

        viewModel.signInSuccessLiveData.observe(viewLifecycleOwner) {
            analyticsPlatformAdapter.signIn(origin, loginMethod, "success", "")
            user = it
            // Offer biometric sign-in when this account isn't the one already stored for biometrics
            if (isBiometricSupportedAndEnabled() &&
                biometricEmail?.equals(user?.email, true) != true &&
                loginMethod == "native"
            ) {
                biometricEmail = user?.email
                showBiometricPrompt {
                    checkForTwoFactorAuthAndProceed(user)
                }
            } else {
                checkForTwoFactorAuthAndProceed(user)
            }
        }

        // OK logs out; the negative button asks the view model to resend the verification email.
        viewModel.emailConfirmationLiveData.observe(viewLifecycleOwner) {
            context?.let {
                it.showMaterialDialog(
                    title = AppR.string.sign_in_cant_login,
                    body = AppR.string.sign_in_email_verification_required,
                    positiveButton = android.R.string.ok,
                    negativeButton = AppR.string.resend_verification_email,
                    positiveAction = { dialog, _ ->
                        dialog.dismiss()
                        TallatoSDK.logout(context)
                    },
                    negativeAction = { _, _ ->
                        viewModel.resendVerificationEmail()
                    }
                )
            }
        }

        // Only a true value shows the dialog.
        viewModel.invalidUserNamePasswordLiveData.observe(viewLifecycleOwner) { isInvalidCredentialShown ->
            if (isInvalidCredentialShown) showInvalidCredentialDialog()
        }

        viewModel.loadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            toggleLoading(isLoading)
        }

        viewModel.mfaLaunchLiveData.observe(viewLifecycleOwner) {
            launchTwoFactorAuth(it)
        }

        // Fires on each form submission; marks the attempt as native and asks for the token only
        // when online.
        signInBindingAdapter.signInFields.observe(viewLifecycleOwner) {
            loginMethod = "native"
            if (isOnline()) {
                handleCaptchaAuthentication(it)
            } else {
                connectionErrorDialog()
            }
        }
    }

    /**
     * model -> [SignInViewModel.MFALaunchData]
     */
    private fun launchTwoFactorAuth(data: SignInViewModel.MFALaunchData) {
        // Launching MFA stops this fragment, so onStart runs again on return; clearing the flag
        // stops the biometric prompt from reappearing then.
        biometricCheckAllowed = false

        activity?.let {
            val intent = MultiFactorAuthenticationActivity.getLaunchIntent(
                it, data.purpose, data.verificationKey,
                data.mobileNumber, data.userUuid
            )
            // The outcome comes back to the launcher registered in onViewCreated.
            mfaActivityResultHandler.launch(intent)
        }
    }

    /**
     * this will be called once user profile fetch.
     */
    private fun onSuccessSignIn(user: User?) {
        // Captured into a local so the delayed callbacks below use this binding instance.
        val binding = binding
        // These three steps run even when user is null.
        setBiometricLoginPending(false)
        socialSignIn?.signOut()
        removePreviousBiometricCredentials()
        // A null user skips the welcome animation and navigation entirely.
        user?.let {
            hideKeyboard()
            binding.signInFormLayout.visibility = View.GONE
            binding.signInLogoImageView.visibility = View.GONE
            binding.appleSignInButton.visibility = View.GONE
            binding.googleSignInButton.visibility = View.GONE
            binding.facebookSignInButton.visibility = View.GONE
            binding.welcomeTextView.visibility = View.VISIBLE
            // Falls back to the email when the full name is null.
            binding.userNameTextView.text = it.fullName ?: it.email
            binding.signInConstraintLayout.announceForAccessibility(
                "${binding.welcomeTextView.text}  ${binding.userNameTextView.text}"
            )
            // Timeline: after 400 ms the name slides down by its own height and is scaled to 1.2
            // when that ends, the success view shows, and 1000 ms later navigation runs, about 1.4
            // s after sign-in.
            postDelay(400) {
                binding.signInConstraintLayout?.let { l -> TransitionManager.beginDelayedTransition(l) }
                binding.userNameTextView.animate().translationY(binding.userNameTextView.height.toFloat())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}

                        override fun onAnimationEnd(animator: Animator) {
                            binding.userNameTextView.scaleX = 1.2f
                            binding.userNameTextView.scaleY = 1.2f
                        }

                        override fun onAnimationCancel(animator: Animator) {}

                        override fun onAnimationRepeat(animator: Animator) {}
                    })
                binding.loadingView.visibility = View.INVISIBLE
                binding.signInSuccessView.visibility = View.VISIBLE
                binding.signInSuccessView.isSelected = true

                postDelay(1000) {
                    // Navigation is skipped when the activity is gone or already finishing.
                    if (activity?.isFinishing == false) { // Don't catch the context if it's not available
                        navigateOnSuccess()
                    }
                }
            }
        }

        // Runs for every successful sign-in, including a null user, whenever the feature flag is
        // on.
        if (confHelper.isElertSdkEnabled) {
            Util.regUserAndOrgForECUI(activity?.application!!)
        }
    }

    /**
     * Removes stored biometric data when a social sign-in follows a biometric prompt shown in
     * onStart; for example, a dismissed prompt followed by Google sign-in clears the stored
     * credentials.
     */
    private fun removePreviousBiometricCredentials() {
        val switchToGoogleOrApple =
            loginMethod == "google" || loginMethod == "apple" || loginMethod == "facebook"

        // Removing biometric credentials only if social login has switched from biometric login
        if (switchToGoogleOrApple && isBiometricLoginPopupDisplayed()) {
            BiometricKeystore.removeBiometricData(context)
        }
    }

    /**
     * True disables the sign-in button and all three social buttons; false enables them.
     */
    private fun makeAllButtonEnableDisable(isLinkButtonEnable: Boolean) {
        binding.appleSignInButton.isEnabled = !isLinkButtonEnable
        binding.facebookSignInButton.isEnabled = !isLinkButtonEnable
        binding.googleSignInButton.isEnabled = !isLinkButtonEnable
        binding.signInButton.isEnabled = !isLinkButtonEnable
    }

    /**
     * Both links add a child fragment over this one inside AppR.id.fragment, registering this
     * fragment for onVisibilityChange; the context must be an AppCompatActivity for the cast.
     */
    private fun handleViewClick() {
        binding.signUpTextView.setOnClickListener {
            addFragment(
                context as AppCompatActivity,
                applyAnimationToFragment(SignUpFragment.newInstance().apply {
                    setFragmentVisibilityListener(this@SignInFragment)
                }),
                AppR.id.fragment, true
            )
        }

        binding.forgotPasswordTextView.setOnClickListener {
            addFragment(
                context as AppCompatActivity,
                applyAnimationToFragment(ForgotPasswordFragment.newInstance().apply {
                    setFragmentVisibilityListener(this@SignInFragment)
                }),
                AppR.id.fragment, true
            )
        }

        // Each social button sets loginMethod and builds its provider by name; the result returns
        // through onSignInSuccess, onSignInCancelled or onSignInError.
        binding.googleSignInButton.setOnClickListener {
            viewModel.setProgressBarVisibility(true)
            loginMethod = "google"
            socialSignIn = SocialSignInFactory.build("googleplus")
            socialSignIn?.signIn(socialSignInConfig)
        }

        binding.facebookSignInButton.setOnClickListener {
            viewModel.setProgressBarVisibility(true)
            loginMethod = "facebook"
            socialSignIn = SocialSignInFactory.build("Facebook")
            socialSignIn?.signIn(socialSignInConfig)
        }

        binding.appleSignInButton.setOnClickListener {
            viewModel.setProgressBarVisibility(true)
            loginMethod = "apple"
            socialSignIn = SocialSignInFactory.build("AppleId")
            socialSignIn?.signIn(socialSignInConfig)
        }
    }

    /**
     * Turning loading on also clears biometricCheckAllowed for good, so only a covering child
     * fragment can set it back.
     */
    private fun toggleLoading(isLoading: Boolean) {
        if (isLoading) {
            biometricCheckAllowed = false
            binding.loadingView.announceForAccessibility(getString(AppR.string.loading))
        }
        makeAllButtonEnableDisable(isLoading)
        hideKeyboard()
        // Animates the loading view's visibility change.
        binding.signInConstraintLayout?.let { TransitionManager.beginDelayedTransition(it) }
        binding.loadingView?.isVisible = isLoading
    }

    private fun viewDecoration() {
        // Both texts act as links, so they are drawn underlined.
        binding.signUpTextView.paint?.isUnderlineText = true
        binding.forgotPasswordTextView.paint?.isUnderlineText = true
    }

    override fun onSignInCancelled() {
        viewModel.setProgressBarVisibility(false)
    }

    /**
     * Offline errors show the connection dialog; otherwise the provider's message, or a generic
     * one when it is null.
     */
    override fun onSignInError(
        errorCode: String?,
        errorMessage: String?,
        signInType: String?
    ) {
        viewModel.setProgressBarVisibility(false)
        if (isOnline()) {
            showDefaultErrorDialog(
                null,
                errorMessage ?: getString(R.string.something_went_wrong)
            )
        } else {
            connectionErrorDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passed to the current social provider first, so its result can reach onSignInSuccess or
        // onSignInError.
        socialSignIn?.activityResult(requestCode, resultCode, data, socialSignInConfig)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * After a native sign-in the typed credentials, formatted by the adapter, are saved and the
     * stored user continues; after a biometric start the saved credentials are decrypted and used
     * to request a token.
     */
    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        if (loginMethod == "native") {
            saveCredentialsAndPerformAction(
                result, signInBindingAdapter.getFormattedLoginCredential()
            ) {
                checkForTwoFactorAuthAndProceed(user)
            }
        } else if (loginMethod == "biometric") {
            // Marks the attempt so handleError can recognise expired stored credentials.
            setBiometricLoginPending(true)
            decryptCredentialAndPerformAction(result) { userName, password ->
                viewModel.setProgressBarVisibility(true)
                viewModel.getOauthToken(
                    null, userName, password,
                    null, null, null, analyticsPlatformAdapter
                )
            }
        }
    }

    /**
     * A failed enrolment prompt after a native sign-in still lets the user in and drops any stored
     * biometric data; other failures only hide progress.
     */
    override fun onBiometricAuthenticationError(errorCode: Int, errString: String) {
        viewModel.setProgressBarVisibility(false)
        if (isBiometricLoginPending() && user != null && loginMethod == "native") {
            checkForTwoFactorAuthAndProceed(user)
            BiometricKeystore.removeBiometricData(context)
        }
    }

    override fun handleError(error: BMError) {
        // Invalid credentials during a biometric attempt mean the stored password is outdated, so
        // the data is removed after the expired-login dialog; other errors use the base handling.
        if (error.code == TallatoSDK.ResponseCode.ERROR_INVALID_CREDENTIALS && isBiometricLoginPending()) {
            showDefaultErrorDialog(
                getString(AppR.string.login_expired_biometric_dialog_title),
                getString(AppR.string.login_expired_biometric_dialog_body)
            )
            BiometricKeystore.removeBiometricData(context)
        } else
            super.handleError(error)
    }

    private fun setupAccessibility() {
        context?.let {
            // Both email and password fields get the accessibility cursor behaviour.
            val inputs = mutableListOf(binding.emailSignInTextInputEditText, binding.passwordSignInTextInputEditText)
            it.setCursorForEditTextInAccessibilityMode(inputs)
        }
    }

    private fun showInvalidCredentialDialog() {
        // The failure is logged before the online check, so it is recorded even when offline.
        analyticsPlatformAdapter.signIn(
            origin, loginMethod, "failure",
            getString(AppR.string.sign_in_popup_wrong_credentials)
        )
        if (isOnline()) {
            showDefaultErrorDialog(
                getString(AppR.string.sign_in_cant_login),
                getString(AppR.string.sign_in_popup_wrong_credentials)
            )
        } else {
            connectionErrorDialog()
        }
    }

    private fun showVerifyEmailAlert(message: String?) {
        context?.let {
            // Not cancelable, so it closes only through its OK button.
            it.showMaterialDialog(
                title = AppR.string.sign_up_verify_email_alert_title,
                body = message,
                positiveButton = AppR.string.ok,
                isCancelable = false,
                positiveAction = { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
    }

    /**
     * While a child fragment covers this one, the auto biometric prompt is blocked and this view
     * tree is hidden from accessibility services; hiding the child restores both.
     */
    override fun onVisibilityChange(isDisplayed: Boolean) {
        biometricCheckAllowed = !isDisplayed
        binding.root.importantForAccessibility =
            if (isDisplayed) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Dismisses any keyboard left open by the previous screen.
        hideKeyboard()
    }

    companion object {
        /**
         * Origin is always stored, even when null; destination only when non-null.
         */
        fun newInstance(origin: String?, destination: String? = null): SignInFragment {
            val fragment = SignInFragment()
            fragment.arguments = Bundle().apply {
                putString("origin", origin)
                destination?.let {
                    putString("destination", destination)
                }
            }
            return fragment
        }
    }
}

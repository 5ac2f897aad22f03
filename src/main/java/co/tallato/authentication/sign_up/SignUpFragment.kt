/*
 * Drives a sign-up screen whose form is built from view model data, with typed and selected values
 * collected into formValues. The "sign_up" button validates the form and may first route through
 * the security question activity (request 115) and an hCaptcha check before calling
 * viewModel.signUp. Results arrive through LiveData observers: errors open dialogs,
 * email-verification flags open dialogs that end in logout, and an emitted user passes through
 * optional biometric enrollment and optional MFA before onUserSignedIn plays the success animation
 * and navigates. The shared state is signedUpUser, the start and submit timestamps used for
 * analytics, and the view binding.
 */
package co.tallato.authentication.sign_up

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.AuthenticationActivity
import co.tallato.authentication.mfa.MultiFactorAuthenticationActivity
import co.tallato.biometric.BaseBiometricFragment
import co.tallato.captcha.HCaptchaHelper
import co.tallato.data.sdk.BiometricKeystore
import co.tallato.databinding.FragmentSignUpBinding
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.common.BMError
import co.tallato.formly.adapter.FormlyAdapter
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.User
import co.tallato.sdk.showMaterialDialog
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.settings.SettingsActivity
import co.tallato.use_tickets.UseTicketsActivity
import co.tallato.widgets.transition.SuperAutoTransition
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.announce
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.invisible
import co.tallato.widgets.util.show
import com.hcaptcha.sdk.HCaptchaException
import com.hcaptcha.sdk.HCaptchaTokenResponse
import org.ridemetro.qticketing.R
import rx.subscriptions.CompositeSubscription
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SignUpFragment : BaseBiometricFragment() {

    private lateinit var formlyAdapter: FormlyAdapter
    private val subscriptions = CompositeSubscription()
    /**
     * Set when the view model emits a user and read later by the biometric callbacks, which do
     * nothing while it is still null.
     */
    private var signedUpUser: User? = null

    /**
     * startTimeMillis is taken in onCreate and submitTimeMillis on a valid submit; their
     * difference is sent to analytics in whole seconds.
     */
    private var startTimeMillis: Long = 0
    private var submitTimeMillis: Long = 0
    private var _binding: FragmentSignUpBinding? = null
    /**
     * Keyed by each Formly key in insertion order, holding trimmed strings; a repeated key
     * overwrites its earlier value. The whole map is passed to signUp.
     */
    private val formValues by lazy { LinkedHashMap<String, Any>() }

    /**
     * The non-null assertion throws if the binding is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter
    /**
     * Registered in onViewCreated; checkAndLaunchTwoFactorAuth needs it initialised before it
     * launches.
     */
    lateinit var mfaActivityResultHandler: ActivityResultLauncher<Intent>
    lateinit var viewModel: SignUpViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter transition stays postponed until the form list has been posted to the recycler
        // view.
        postponeEnterTransition()
        startTimeMillis = System.currentTimeMillis()
        (activity as AuthenticationActivity?)?.supportActionBar?.let {
            it.title = getString(R.string.sign_up)
            (activity as AuthenticationActivity?)?.enableOrDisableDrawerHack(true)
        }
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.action_notifications)
        item?.isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory returns the app component's instance whatever class is requested.
        // ViewModelProvider only calls create when this owner has no stored model, so a retained
        // model wins and the new instance goes unused.
        val signUpViewModel = CustomerMobileApp.appComponent.getSignUpViewModel()
        // hands out the injected view model instance
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = signUpViewModel as T
        }
        viewModel = ViewModelProvider(this, factory).get(SignUpViewModel::class.java)
        viewModel.logAccessTime()
        formlyAdapter = FormlyAdapter(binding.recyclerViewSignUp, fragmentManager)

        // Every stream subscription goes into one CompositeSubscription so onDestroyView can clear
        // them together.
        subscriptions.add(formlyAdapter.buttonClicks().subscribe { onAdapterButtonClicked(it) })

        // Text changes feed both the login model, which later supplies the biometric credential,
        // and formValues; dropdown selections below only reach formValues.
        subscriptions.add(formlyAdapter.textChanges().subscribe {
            viewModel.updateLoginModel(it)
            updateFormlyModel(it)
        })

        subscriptions.add(formlyAdapter.dropdownSelects().subscribe {
            updateFormlyModel(it)
        })

        binding.contentLoadingProgressSuccessIndicator.setMaterialWidth(Util.dpToPx(2.0).toFloat())

        // set recyclerview adapter
        with(binding.recyclerViewSignUp) {
            adapter = formlyAdapter
        }
        // get forms
        viewModel.fetchFormData()
        analyticsPlatformAdapter.signUpScreenDisplayed()

        viewModel.getFormData().observe(viewLifecycleOwner) { items ->
            items?.let {
                // populate recyclerview
                formlyAdapter.setFormlyList(items)
                // Posting waits for the next layout pass, so the transition starts once the form
                // items are in place.
                binding.recyclerViewSignUp.post {
                    startPostponedEnterTransition()
                }
            }
        }

        //login error LiveData
        viewModel.getErrorLiveData().observe(viewLifecycleOwner) { result ->
            hideLoadingTransition()
            result?.let {
                when (it.code) {
                    TallatoSDK.ResponseCode.ACCOUNT_ACTIVATION_REQUIRED -> {
                        showErrorDialogOnSignUp(result.message)
                    }
                    TallatoSDK.ResponseCode.ERROR_ACCOUNT_CREATION_VERIFY_EMAIL -> {
                        showVerifyEmailAlert(result.message)
                    }
                    else -> {
                        handleError(it)
                    }
                }
            }
        }

        //Verification mail sent
        viewModel.isEmailVerificationSent().observe(viewLifecycleOwner) {
            it?.let { isEmailVerificationSent ->
                if (isEmailVerificationSent) {
                    showEmailVerificationDialog()
                }
            }
        }

        // If biometrics are supported and enabled, old biometric data is removed, the email is
        // stored and a prompt is shown whose positive button skips to the MFA check. Otherwise the
        // MFA check runs at once. Either path ends in onUserSignedIn unless MFA takes over.
        viewModel.getUserData().observe(viewLifecycleOwner) {
            it?.let { user ->
                signedUpUser = user
                if (isBiometricSupportedAndEnabled()) {
                    BiometricKeystore.removeBiometricData(context)
                    biometricEmail = user.email

                    showBiometricPrompt(
                        onPositiveButtonClicked = {
                            checkAndLaunchTwoFactorAuth(user) {
                                onUserSignedIn(user)
                            }
                        })
                } else {
                    checkAndLaunchTwoFactorAuth(user) {
                        onUserSignedIn(user)
                    }
                }
            }
        }

        viewModel.isEmailVerificationSuccessful().observe(viewLifecycleOwner) {
            it?.let(::handleEmailVerificationResponse)
        }

        // The MFA result code is ignored; any return while the fragment still has an activity
        // continues with the user currently held in the view model.
        mfaActivityResultHandler = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult? ->
            if (activity != null) {
                viewModel.getUserData().value?.let { user ->
                    onUserSignedIn(user)
                }
            }
        }
    }

    /**
     * Only the "sign_up" key is handled. Validation is enabled before isValid so that field errors
     * become visible, and focus moves to the first invalid field on failure.
     */
    private fun onAdapterButtonClicked(formly: Formly) {
        when (formly.key) {
            "sign_up" -> {
                hideKeyboard()
                formlyAdapter.enableValidation()
                if (formlyAdapter.isValid()) {
                    if(isOnline()) {
                        if (confHelper.isSecurityQuestionsEnabled()) {
                            submitTimeMillis = System.currentTimeMillis()
                            navigateToSecurityQuestion()
                            // The early return defers the captcha; handleSecurityResult resumes
                            // the flow after the security question activity reports back.
                            return
                        }
                        submitTimeMillis = System.currentTimeMillis()
                        handleCaptchaAuthentication()
                    } else {
                        connectionErrorDialog()
                    }
                } else {
                    formlyAdapter.moveFocusToFirstErrorView()
                }
            }
        }
    }

    /**
     * With signup captcha enabled and a site key present, submission waits for an hCaptcha token.
     * Otherwise signUp runs at once with a null token. A missing site key falls through to the
     * null-token path.
     */
    private fun handleCaptchaAuthentication() {
        val siteKey = confHelper.getHCaptchaSiteKey()
        if (confHelper.isSignupCaptchaEnabled() && siteKey != null) {
            activity?.let {
                analyticsPlatformAdapter.captchaDisplayed("signup", "", "success", "")
                HCaptchaHelper.verifyCaptcha(it, siteKey, confHelper.getSupportedLocaleLanguageTag(),
                    object : HCaptchaHelper.HCaptchaListener {
                        override fun onFailure(captchaException: HCaptchaException) {
                            context?.announce(getString(R.string.captcha_error_user_cancel_message))
                            analyticsPlatformAdapter.captchaDisplayed("signup", "", "failure", captchaException.message)
                            // When neither branch matches, the failure is only announced and
                            // logged, and the user stays on the form.
                            when {
                                captchaException.hCaptchaError?.errorId == 7 -> {
                                    connectionErrorDialog()
                                }
                                captchaException.hCaptchaError.name == "NETWORK_ERROR" -> {
                                    connectionErrorDialog()
                                }
                            }
                        }

                        override fun onOpen() {

                        }

                        override fun onSuccess(captchaTokenResponse: HCaptchaTokenResponse) {
                            showLoadingTransition(getString(R.string.sign_up_creating_account))
                            viewModel.signUp(formValues, captchaTokenResponse, analyticsPlatformAdapter)
                            Timber.w("Signup Hcaptcha", captchaTokenResponse.tokenResult)
                        }
                    }
                )
            }
        } else {
            showLoadingTransition(getString(R.string.sign_up_creating_account))
            viewModel.signUp(formValues, null, analyticsPlatformAdapter)
        }
    }

    private fun showEmailVerificationDialog() {
        // The SDK is marked as awaiting logout before the dialog opens. OK logs out; resend shows
        // the loading state and requests a new email, whose outcome arrives via
        // isEmailVerificationSuccessful.
        TallatoSDK.setAwaitingLogout(context)
        activity?.let {
            it.showMaterialDialog(
                getString(R.string.APP_NAME),
                getString(R.string.sign_up_email_verification_required),
                android.R.string.ok,
                R.string.resend_verification_email,
                positiveAction = { dialog, _ -> dialog.dismiss(); logout() },
                negativeAction = { dialog, _ ->
                    showLoadingTransition(it.getString(R.string.msg_request_verification_email))
                    viewModel.resendVerificationEmail()
                    dialog.dismiss()
                }
            )
        }
    }

    /**
     * Both outcomes end in logout once OK is tapped; only the message differs.
     */
    private fun handleEmailVerificationResponse(result: Boolean) {
        var message = getString(R.string.msg_verification_email_sent)
        if(!result) {
            message = getString(R.string.msg_problem_sending_verification_email)
        }

        activity?.let {
            it.showMaterialDialog(
                R.string.resend_verification_email,
                message,
                android.R.string.ok,
                positiveAction = { _, _ ->
                    hideLoadingTransition()
                    logout()
                }
            )
        }
    }

    private fun logout() {
        TallatoSDK.logout(context)
        // Popping the back stack is skipped when the fragment is no longer attached.
        if (activity != null && isAdded) {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * When not added, it only restores the form. Otherwise it hides the progress view, animates in
     * the title, the hint and a check mark over 300 ms, marks the check as selected, and navigates
     * 500 ms later.
     */
    internal fun onUserSignedIn(user: User) = with(binding) {
        if (isAdded) {
            progressViewLayout.invisible()
            val autoTransition = SuperAutoTransition()
            autoTransition.duration = 300
            autoTransition.doOnEnd {
                contentLoadingProgressSuccessIndicator.isSelected = true
                contentLoadingProgressSuccessIndicator.postDelayed({
                    navigateAfterSignup()
                }, 500)
            }
            hintTextView.text = ""
            formlyTransitionLayout.clearAnimation()

            TransitionManager.beginDelayedTransition(formlyTransitionLayout, autoTransition)

            // The full name is preferred, then the email; when both are empty the hint stays
            // blank.
            if (!TextUtils.isEmpty(user.fullName)) {
                hintTextView.text = user.fullName
            } else if (!TextUtils.isEmpty(user.email)) {
                hintTextView.text = user.email
            }

            titleTextView.show()
            hintTextView.show()
            contentLoadingProgressSuccessIndicator.show()
            view?.let {
                val msg = titleTextView.text.toString() + " " + hintTextView.text.toString()
                it.announceForAccessibility(msg)
            }
            // TimeUnit conversion truncates: a start of 10,000 ms and a submit of 70,900 ms give
            // 60 seconds. The launch figure measures from the SDK's first-open timestamp to
            // submit.
            val signupDuration = TimeUnit.SECONDS.convert(submitTimeMillis - startTimeMillis, TimeUnit.MILLISECONDS)
            val timeTakenToLaunch = TimeUnit.SECONDS.convert(submitTimeMillis - TallatoSDK.SDKUtility.getFirstOpenTimeStamp(), TimeUnit.MILLISECONDS)
            analyticsPlatformAdapter.signUp(timeTakenToLaunch, signupDuration, "success", "")
        } else {
            hideLoadingTransition()
        }
    }

    /**
     * Nothing happens when the result carries no extras. On RESULT_OK the questions are stored and
     * the captcha step follows; otherwise the same key is read as a BMError and passed to
     * handleError.
     */
    private fun handleSecurityResult(resultCode: Int, data: Intent?) {
        data?.extras?.let {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.setSecurityQuestions(data.extras?.getParcelableArrayList("SECURITY_QUESTIONS_DATA"))
                handleCaptchaAuthentication()
            } else {
                val error: BMError? = data.extras?.getParcelable("SECURITY_QUESTIONS_DATA")
                error?.let { handleError(it) }
            }
        }
    }

    private fun navigateToSecurityQuestion() {
        val intent = Intent(activity, SecurityQuestionActivity::class.java)
        intent.putExtra("SECURITY_QUESTIONS_SIGN_UP", true)
        intent.putExtra("title", getString(R.string.sign_up))
        // Request code 115 must match the check in onActivityResult.
        startActivityForResult(intent, 115)
    }

    /**
     * A finishing activity is left alone. A launch intent with destination "elerts_report" opens
     * settings at that option and finishes without a result. Otherwise a task-root activity first
     * starts UseTicketsActivity so the task keeps a screen, then finishes with RESULT_OK.
     */
    private fun navigateAfterSignup() {
        activity?.let { activity ->
            if (activity.isFinishing) return

            val isOpenedFromElertsReport = activity.intent?.hasExtra("destination") == true
                    && activity.intent?.getStringExtra("destination") == "elerts_report"

            if (isOpenedFromElertsReport) {
                Intent(activity, SettingsActivity::class.java).also { intent ->
                    intent.putExtra("navigationToOption", "elerts_report")
                    startActivity(intent)
                }.let {
                    activity.finish()
                }
                return
            }
            if (activity.isTaskRoot) {
                startActivity(Intent(activity, UseTicketsActivity::class.java))
            }
            finishWithResult(Activity.RESULT_OK)
        }
    }

    private fun finishWithResult(result: Int) {
        activity?.setResult(result)
        activity?.finish()
    }

    /**
     * Used for ACCOUNT_ACTIVATION_REQUIRED. The dialog cannot be cancelled, and OK goes back.
     */
    private fun showErrorDialogOnSignUp(errorMsg: String) {
        context?.let {
            it.showMaterialDialog(
                R.string.popup_success,
                errorMsg,
                R.string.ok,
                isCancelable = false,
                positiveAction = { dialog, _ ->
                    dialog.dismiss()
                    activity?.onBackPressed()
                }
            )
            // Failure durations are measured to the current time, not to submitTimeMillis.
            val signupDuration = TimeUnit.SECONDS.convert((System.currentTimeMillis() - startTimeMillis), TimeUnit.MILLISECONDS)
            val timeTakenToLaunch = TimeUnit.SECONDS.convert(System.currentTimeMillis() - TallatoSDK.SDKUtility.getFirstOpenTimeStamp(), TimeUnit.MILLISECONDS)
            analyticsPlatformAdapter.signUp(timeTakenToLaunch, signupDuration, "failure", errorMsg)
        }
    }

    private fun showVerifyEmailAlert(errorMsg: String?) {
        context?.let {
            it.showMaterialDialog(
                R.string.sign_up_verify_email_alert_title,
                errorMsg,
                R.string.ok,
                isCancelable = false,
                positiveAction = { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
    }

    /**
     * Hides the form, centres the top layout, shows the message and progress view, and hides the
     * action bar. The spoken announcement is posted 300 ms later on the current thread's looper.
     */
    private fun showLoadingTransition(message: String) = with(binding) {
        val transitionSet: TransitionSet = SuperAutoTransition()
        transitionSet.interpolator = LinearOutSlowInInterpolator()
        TransitionManager.beginDelayedTransition(formlyTransitionLayout, transitionSet)
        recyclerViewSignUp.hide()
        topLayoutLinearLayout.gravity = Gravity.CENTER
        hintTextView.show()
        hintTextView.text = message
        progressViewLayout.show()

        showActionBar(false)
        Handler().postDelayed({
            view?.announceForAccessibility(message)
        }, 300)
    }

    /**
     * Reverses showLoadingTransition after a 500 ms delay, blanking the hint and showing the
     * action bar again.
     */
    private fun hideLoadingTransition() = with(binding) {
        formlyTransitionLayout.clearAnimation()
        Handler().postDelayed({
            recyclerViewSignUp?.show()
            hintTextView?.invisible()
            hintTextView?.text = ""
            progressViewLayout?.invisible()
            showActionBar(true)
        }, 500)
    }

    /**
     * Assumes the host is an AuthenticationActivity; the cast throws for any other host.
     */
    private fun showActionBar(shouldShow: Boolean) {
        activity?.let {
            if ((it as AuthenticationActivity).supportActionBar != null) {
                if (shouldShow) {
                    (it as AuthenticationActivity).supportActionBar?.show()
                } else {
                    (it as AuthenticationActivity).supportActionBar?.hide()
                }
            }
        }
    }

    private fun updateFormlyModel(newObj: Pair<Formly, String>) {
        formValues[newObj.first.key] = newObj.second.trim()
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the security question request is handled here; all other request codes pass through
        // to super alone.
        if (requestCode == 115) {
            handleSecurityResult(resultCode, data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSignUpBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clearing the subscriptions stops adapter events from reaching a destroyed view, and the
     * action bar is restored in case loading had hidden it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
        showActionBar(true)
        formlyAdapter.cleanUp()
    }

    companion object {
        @JvmStatic
        fun newInstance(): SignUpFragment {
            return SignUpFragment()
        }
    }

    override fun setUpColors() = with(binding) {
        super.setUpColors()
        formlyTransitionLayout.setBackgroundColor(confHelper.getBackgroundThemeBackgroundColor())
        contentLoadingProgressSuccessIndicator.setCheckMarkColor(confHelper.getBackgroundThemeAccentColor())
    }

    /**
     * Saves the credential from the view model's formatted login, then continues to the MFA check
     * for the signed-up user.
     */
    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        signedUpUser?.let { user ->
            saveCredentialsAndPerformAction(result, viewModel.getFormattedLoginCredential()) {
                checkAndLaunchTwoFactorAuth(user) { onUserSignedIn(user) }
            }
        }
    }

    /**
     * Acts only while a biometric login is pending: stored biometric data is removed and sign-in
     * continues without biometrics.
     */
    override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {
        if (isBiometricLoginPending()) {
            signedUpUser?.let {
                BiometricKeystore.removeBiometricData(context)
                checkAndLaunchTwoFactorAuth(it) { onUserSignedIn(it) }
            }
        }
    }

    /**
     * With MFA enabled, enrollment is launched and alternateAction is not invoked;
     * mfaActivityResultHandler carries on afterwards. With no activity attached, neither path
     * runs.
     */
    internal fun checkAndLaunchTwoFactorAuth(user: User, alternateAction: () -> Unit) {
            if (confHelper.isMultiFactorAuthEnabled()) {
                activity?.let {
                    val mfaLaunchIntent = MultiFactorAuthenticationActivity.getLaunchIntent(
                        it,
                        MultiFactorAuthenticationActivity.MFAStages.ENROLLMENT
                    )
                    mfaActivityResultHandler.launch(mfaLaunchIntent)
                }
            } else {
                alternateAction.invoke()
            }
    }
}

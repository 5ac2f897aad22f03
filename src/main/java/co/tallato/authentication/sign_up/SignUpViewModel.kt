/*
 * Drives the sign-up screen in steps over uiScope. fetchFormData loads the form. signUp registers
 * the account with RegisterUserUseCase, and then signIn gets an OAuth token and opens an SDK
 * session with TallatoSDK.doLogin. Each failure along the way puts its first error on
 * errorLiveData. The email and password kept by updateLoginModel serve only the biometric
 * credential; sign-in reads them from the submitted form values.
 */
package co.tallato.authentication.sign_up

import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.BaseAuthenticationViewModel
import co.tallato.captcha.HCaptchaHelper
import co.tallato.domain.interactor.authentication.GetOAuthTokenUseCase
import co.tallato.domain.interactor.authentication.GetSignUpFormUseCase
import co.tallato.domain.interactor.authentication.RegisterUserUseCase
import co.tallato.domain.interactor.authentication.ResendVerificationEmailUseCase
import co.tallato.domain.interactor.authentication.UpdateElertsTokenUseCase
import co.tallato.domain.model.authentication.CaptchaDetails
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.authentication.SignUpRequestValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.User
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import com.google.gson.Gson
import com.hcaptcha.sdk.HCaptchaTokenResponse
import kotlinx.coroutines.launch
import java.util.GregorianCalendar
import javax.inject.Inject

/**
 * Sign-up: loads the server's form, opens the account with the form's values (plus the answered
 * security questions and the captcha, when there are), then signs the new account in with the
 * same email and password. The signed-in user comes out through getUserData(), or, when the
 * organization requires a verified email, isEmailVerificationSent() turns true instead.
 */
class SignUpViewModel @Inject constructor(
    private val getSignUpFormUseCase: GetSignUpFormUseCase,
    private val registerUserUseCase: RegisterUserUseCase,
    private val oAuthTokenUseCase: GetOAuthTokenUseCase,
    private val resendVerificationEmailUseCase: ResendVerificationEmailUseCase,
    private val confHelper: ConfHelper,
    updateElertsTokenUseCase: UpdateElertsTokenUseCase
) : BaseAuthenticationViewModel(confHelper, updateElertsTokenUseCase, Gson()) {

    private val formData = MutableLiveData<List<Formly>?>()
    /**
     * Set only after the session opens and the Elerts step has run; it is never set when email
     * verification is required.
     */
    private val userData = MutableLiveData<User?>()
    /**
     * Only ever set to true, by signIn, when the organization requires a verified email.
     */
    private val emailVerificationSent = MutableLiveData<Boolean>()
    private val emailVerificationSuccessful = MutableLiveData<Boolean>()

    private var email: String = ""
    private var password: String = ""
    /**
     * Null until setSecurityQuestions gives a list; while it is null, signUp sends no
     * security_questions entry.
     */
    private var securityQuestions: ArrayList<SecurityQuestionInfo>? = null

    fun getFormData(): LiveData<List<Formly>?> = formData

    fun getErrorLiveData(): LiveData<BMError> = errorLiveData

    fun getUserData(): LiveData<User?> = userData

    fun isEmailVerificationSent(): LiveData<Boolean> = emailVerificationSent

    /** The result of resendVerificationEmail: true when the email went out. */
    fun isEmailVerificationSuccessful(): LiveData<Boolean> = emailVerificationSuccessful

    fun logAccessTime() = uiScope.launch {
        TallatoSDK.saveLastAccessTime(GregorianCalendar())
    }

    fun fetchFormData() = uiScope.launch {
        // A Failure reports only its first error and leaves formData unchanged.
        when (val result = getSignUpFormUseCase(Unit)) {
            is Result.Success -> formData.value = result.data
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            else -> Unit
        }
    }

    /** Keeps the email and password typed so far, for the biometric credentials. */
    fun updateLoginModel(field: Pair<Formly, String>) {
        // Keys other than email and password are ignored; the email is trimmed and the password is
        // kept exactly.
        when (field.first.key) {
            "email" -> email = field.second.trim()
            "password" -> password = field.second
        }
    }

    /** The credentials as biometric sign-in stores them: "email-password". */
    fun getFormattedLoginCredential(): String = "$email-$password"

    fun setSecurityQuestions(questions: ArrayList<SecurityQuestionInfo>?) {
        securityQuestions = questions
    }

    fun signUp(
        formValues: LinkedHashMap<String, Any>,
        captchaTokenResponse: HCaptchaTokenResponse?,
        analyticsPlatformAdapter: AnalyticsPlatformAdapter
    ) = uiScope.launch {
        // A copy, typed to allow null values, so the extra entries never reach the caller's map.
        val params = LinkedHashMap<String, Any?>(formValues)
        securityQuestions?.let { params["security_questions"] = it }
        captchaTokenResponse?.let {
            // The captcha entries are added only when there is a token; the site key falls back to
            // an empty string when the configuration has none.
            params["captcha_details"] = CaptchaDetails(
                "HCAPTCHA", HCaptchaHelper.getCaptchaParams(it.tokenResult, confHelper.hCaptchaSiteKey ?: "")
            )
            params["skip_captcha_validation"] = "false"
        }
        val result = registerUserUseCase(SignUpRequestValue(params))
        // The token is marked used once registration has answered, whatever the answer.
        captchaTokenResponse?.markUsed()
        // The captcha analytics event is logged only when a captcha was solved, with success or
        // failure taken from the register result.
        captchaTokenResponse?.let {
            analyticsPlatformAdapter.captchaVerification(
                "signup", "native", if (result is Result.Success) "success" else "failure", ""
            )
        }
        // Sign-in uses the email and password from the form values, each empty when missing.
        when (result) {
            is Result.Success -> signIn(formValues["email"]?.toString().orEmpty(), formValues["password"]?.toString().orEmpty())
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            else -> Unit
        }
    }

    fun resendVerificationEmail() = uiScope.launch {
        // Any result other than Success, including Failure, becomes false.
        emailVerificationSuccessful.value = resendVerificationEmailUseCase(Unit) is Result.Success
    }

    private suspend fun signIn(email: String, password: String) {
        val params = hashMapOf<String, Any>("email" to email, "password" to password)
        // Two calls in a row: first the OAuth token, then the SDK login with it; a failure of
        // either one ends on errorLiveData.
        when (val result = oAuthTokenUseCase(SignInRequestValue(params))) {
            is Result.Success -> {
                val token = result.data?.oauthToken
                if (token == null) {
                    // A successful answer without a token is reported as a default BMError.
                    errorLiveData.value = BMError()
                    return
                }
                TallatoSDK.doLogin(token).map { it.data }.subscribe({ data ->
                    val user = data?.user
                    // Email verification wins over a present user; when there is neither, nothing
                    // is published.
                    if (data?.organizationDetails?.requiresEmailVerification == true) {
                        emailVerificationSent.value = true
                    } else if (user != null) {
                        // The Rx callback is not a coroutine, so a new one is launched for the
                        // suspending Elerts step.
                        uiScope.launch {
                            // The enrollment status comes from the token answer, not from doLogin,
                            // and is 0 when that answer has none.
                            user.mfaEnrollmentStatus = result.data?.mfaEnrollmentStatus ?: 0
                            checkAndLoginToElerts(user)
                            // Published after the Elerts step, so observers get the user only once
                            // that step has run.
                            userData.value = user
                        }
                    }
                }, { errorLiveData.value = BMError.fromThrowable(it) })
            }
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            else -> Unit
        }
    }
}

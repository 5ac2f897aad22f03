/*
 * Drives the sign-in screen: it builds a request map of credentials, optional hCaptcha details and
 * device metadata, exchanges it for an OAuth token, then either routes to multi-factor
 * verification or completes SDK login. Results reach the view only through the LiveData fields
 * below; loadingLiveData is switched on when a network path starts and switched off on its
 * failures and on most of its other outcomes. getOauthToken normally runs first and calls signIn
 * itself when no MFA step is needed. signIn checks email verification before it stamps the MFA
 * status on the user and publishes it. Unread-notification counts, resend-email messages and
 * access-time logging are separate one-shot coroutines.
 */
package co.tallato.authentication.signin

import android.os.Build

import androidx.lifecycle.MutableLiveData

import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.BaseAuthenticationViewModel
import co.tallato.authentication.mfa.MultiFactorAuthenticationActivity
import co.tallato.captcha.HCaptchaHelper
import co.tallato.domain.interactor.authentication.GetOAuthTokenUseCase
import co.tallato.domain.interactor.authentication.ResendVerificationEmailUseCase
import co.tallato.domain.interactor.authentication.UpdateElertsTokenUseCase
import co.tallato.domain.interactor.notification.GetNotificationsUseCase
import co.tallato.domain.model.authentication.CaptchaDetails
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.User

import com.google.gson.Gson
import com.hcaptcha.sdk.HCaptchaTokenResponse

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Calendar
import java.util.GregorianCalendar

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.ridemetro.qticketing.R

import timber.log.Timber

@Suppress("EXPERIMENTAL_API_USAGE")
class SignInViewModel(
    private val notificationsUseCase: GetNotificationsUseCase,
    private val resendVerificationEmailUseCase: ResendVerificationEmailUseCase,
    private val oAuthTokenUseCase: GetOAuthTokenUseCase,
    private val confHelper: ConfHelper,
    private val gson: Gson,
    updateElertsTokenUseCase: UpdateElertsTokenUseCase
) : BaseAuthenticationViewModel(confHelper, updateElertsTokenUseCase, gson) {

    /**
     * Each LiveData is created on first access through lazy, so a field the view never observes is
     * never allocated.
     */
    val unreadNotificationLiveData by lazy { MutableLiveData<Int>() }

    /**
     * Carries a string resource id, either the sent message or the failure message, rather than
     * text.
     */
    val resendVerificationLiveData by lazy { MutableLiveData<Int>() }

    val emailConfirmationLiveData by lazy { MutableLiveData<Unit>() }

    val signInSuccessLiveData by lazy { MutableLiveData<User>() }

    /**
     * Becomes true only when the token call fails with code 401, and is reset to false by
     * clearLiveData.
     */
    val invalidUserNamePasswordLiveData by lazy { MutableLiveData<Boolean>() }

    val loadingLiveData by lazy { MutableLiveData<Boolean>() }

    val mfaLaunchLiveData by lazy { MutableLiveData<MFALaunchData>() }

    /**
     * Returns the same map so calls can chain; a null value adds no key at all, so a password-less
     * sign-in type sends no "password" entry.
     */
    private fun <K, V> MutableMap<K, V>.addIfNotNullValue(key: K, value: V?) = this.also {
        if (value != null) {
            it[key] = value
        }
    }

    private fun buildQueryMap(
        displayName: String?,
        email: String?,
        password: String?,
        signInType: String?,
        accessToken: String?
    ): MutableMap<String, Any> = hashMapOf<String, Any>().apply {
        addIfNotNullValue("first_name", displayName)
        addIfNotNullValue("email", email)
        addIfNotNullValue("login_type", signInType)
        addIfNotNullValue("password", password)
        addIfNotNullValue("access_token", accessToken)
    }.prepareQueryMap()

    /**
     * Adds device and app metadata to every request map. The model name is URL-encoded as UTF-8,
     * so "Pixel 7" becomes "Pixel+7"; if encoding throws, both device_model and device_nickname
     * are left out instead of being sent raw.
     */
    private fun MutableMap<String, Any>.prepareQueryMap() = this.also { queryMap ->

        var encodedModel: String? = null
        try {
            encodedModel = URLEncoder.encode(Build.MODEL, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        queryMap["device_os_version"] = Build.VERSION.RELEASE
        queryMap["device_os"] = "android"
        queryMap["osi"] = TallatoSDK.SDKUtility.getDeviceOsi()
        encodedModel?.let { queryMap["device_model"] = it }
        encodedModel?.let { queryMap["device_nickname"] = it }
        queryMap["aii"] = TallatoSDK.SDKUtility.getAii()
        queryMap["app_version"] = TallatoSDK.SDKUtility.getAppVersion()
        queryMap["client_id"] = TallatoSDK.SDKUtility.getClientId()

        // device_time is added only when the formatter returns a non-null string.
        ApiUtility.getSFromCalendar(Calendar.getInstance())?.let {
            queryMap["device_time"] = it
        }
    }

    /**
     * Uses postValue, so it can be called from any thread; it clears a shown error and the
     * bad-credentials flag before a new attempt.
     */
    fun clearLiveData() {
        errorLiveData.postValue(null)
        invalidUserNamePasswordLiveData.postValue(false)
    }

    fun getOauthToken(
        displayName: String?,
        email: String?,
        password: String?,
        signInType: String?,
        accessToken: String?,
        response: HCaptchaTokenResponse?,
        analyticsPlatformAdapter: AnalyticsPlatformAdapter
    ) = uiScope.launch {
        loadingLiveData.value = true
        val queryMap = buildQueryMap(
            displayName, email, password, signInType, accessToken
        )
        // Captcha fields are added only when an hCaptcha response was supplied, and they are added
        // after the device metadata, so they sit in the same map.
        response?.let {
            val captchaParams =
                HCaptchaHelper.getCaptchaParams(it.tokenResult, confHelper.hCaptchaSiteKey ?: "")
            queryMap["captcha_details"] = CaptchaDetails("HCAPTCHA", captchaParams)
            queryMap["skip_captcha_validation"] = "false"
        }
        when (val result = oAuthTokenUseCase.invoke(SignInRequestValue(queryMap))) {
            is Result.Success -> {
                // A success without data has nothing further to do, so the spinner is simply
                // turned off.
                if (result.data == null) loadingLiveData.value = false
                result.data?.let {
                    // The captcha token is marked used on both success and failure, because the
                    // server has already consumed it.
                    response?.markUsed()
                    response?.let {
                        analyticsPlatformAdapter.captchaVerification("signin", "native", "success", "")
                    }

                    val mfaEnrollmentStatus = it.mfaEnrollmentStatus

                    // MFA verification is chosen only when the feature is enabled and the
                    // enrollment status is exactly 1; a missing mobile or uuid is sent as an empty
                    // string. Loading is not cleared here, since the MFA screen takes over.
                    if (confHelper.isMultiFactorAuthEnabled() && mfaEnrollmentStatus != null && mfaEnrollmentStatus == 1) {
                        mfaLaunchLiveData.postValue(
                            MFALaunchData(
                                MultiFactorAuthenticationActivity.MFAStages.VERIFICATION,
                                it.mfaConfig.verificationKey,
                                it.user?.mobile ?: "",
                                it.user?.uuid ?: ""
                            )
                        )
                    } else {
                        // Any other status, with null treated as 0, goes straight to signIn; a
                        // missing token ends the attempt with the spinner off.
                        it.oauthToken?.let { token -> signIn(token, it.mfaEnrollmentStatus ?: 0) }
                            ?: run { loadingLiveData.value = false }
                    }
                }
            }
            is Result.Loading -> {}
            is Result.Failure -> {
                loadingLiveData.value = false
                // A 401 from the first error is treated as wrong credentials; every other code
                // goes to the generic error stream.
                if (result.bmError.first().code == 401) {
                    invalidUserNamePasswordLiveData.value = true
                } else {
                    errorLiveData.value = result.bmError.first()
                }
                response?.markUsed()
                response?.let {
                    analyticsPlatformAdapter.captchaVerification("signin", "native", "failure", "")
                }
            }
        }
    }

    /**
     * Counts notifications whose read flag is false; with three notifications of which one is
     * read, the count is 2. A null payload gives 0.
     */
    fun loadNotification() = uiScope.launch {

        when (val result = notificationsUseCase.invoke(Unit)) {
            is Result.Success -> {
                val count = result.data?.notifications?.count {
                    !it.read
                } ?: 0

                unreadNotificationLiveData.value = count
            }
            else -> Timber.d("UnImplemented else block: SignIn loadNotification")
        }
    }

    fun logAccessTime() = uiScope.launch {
        TallatoSDK.saveLastAccessTime(GregorianCalendar())
    }

    /**
     * Success and failure both clear loading and post a message id; any other result is only
     * logged.
     */
    fun resendVerificationEmail() = uiScope.launch {
        loadingLiveData.value = true
        when (val result = resendVerificationEmailUseCase.invoke(Unit)) {
            is Result.Success -> {
                loadingLiveData.value = false
                resendVerificationLiveData.value = R.string.msg_verification_email_sent
            }
            is Result.Failure -> {
                loadingLiveData.value = false
                resendVerificationLiveData.value = R.string.msg_problem_sending_verification_email
            }
            else -> Timber.d("UnImplemented else block: SignIn resendVerificationEmail")
        }
    }

    fun setProgressBarVisibility(isLoading: Boolean) {
        loadingLiveData.value = isLoading
    }

    /**
     * TallatoSDK.doLogin's stream is mapped to its data and subscribed to, and its success and
     * error callbacks drive the LiveData.
     */
    fun signIn(oauthToken: String, mfaEnrollmentStatus: Int?) = uiScope.launch {
        loadingLiveData.value = true
        TallatoSDK.doLogin(oauthToken)
            .map { it.data }
            ?.subscribe(
                {
                    // Email confirmation blocks login only when the organization requires it and
                    // the user's flag is explicitly false; a null flag lets the login through.
                    if (it.organizationDetails?.requiresEmailVerification != null &&
                        it.organizationDetails?.requiresEmailVerification == true &&
                        it.user?.isEmailVerified == false
                    ) {
                        loadingLiveData.value = false
                        emailConfirmationLiveData.value = Unit
                    } else {
                        it.user?.apply {
                            // The inner coroutine stamps the enrollment status on the user and
                            // runs checkAndLoginToElerts before signInSuccessLiveData fires, so
                            // observers receive the updated user.
                            uiScope.launch {
                                this@apply.mfaEnrollmentStatus = mfaEnrollmentStatus ?: 0
                                checkAndLoginToElerts(this@apply)
                                signInSuccessLiveData.value = it.user
                            }
                        }
                    }
                },
                {
                    // Any error from the login stream is converted to a BMError and shown, with
                    // loading turned off.
                    loadingLiveData.value = false
                    errorLiveData.value = BMError.fromThrowable(it)
                }
            )
    }

    /**
     * Holds what the MFA screen needs. Every string defaults to empty, so only the stage is
     * required.
     */
    data class MFALaunchData(
        val purpose: MultiFactorAuthenticationActivity.MFAStages,
        val verificationKey: String = "",
        val mobileNumber: String = "",
        val userUuid: String = ""
    )
}

/*
 * Runs the multi-factor sign-in and enrolment flow by calling one use case per step: loading the
 * SMS OTP config, updating it, sending a PIN to a mobile number, validating or resending that PIN,
 * and signing in with device details. Each use-case call starts a coroutine in viewModelScope,
 * posts a DisplayState naming the running step, then posts either a one-shot success Event or the
 * first BMError to one of the LiveData streams. setupMFA stores the verificationKey and
 * mobileNumber that validateCode, signInMFA and requestResendCode later send, so it normally runs
 * before them. launchPurpose and userUuid decide which user id those requests carry.
 */
package co.tallato.authentication.mfa

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.tallato.domain.interactor.authentication.mfa.MFAGetConfigUseCase
import co.tallato.domain.interactor.authentication.mfa.MFAResendCodeUseCase
import co.tallato.domain.interactor.authentication.mfa.MFASetupUseCase
import co.tallato.domain.interactor.authentication.mfa.MFASignInUseCase
import co.tallato.domain.interactor.authentication.mfa.MFAUpdateConfigUseCase
import co.tallato.domain.interactor.authentication.mfa.MFAValidatePINUseCase
import co.tallato.domain.model.authentication.mfa.MFAConfig
import co.tallato.domain.model.authentication.mfa.MFASetupRequest
import co.tallato.domain.model.authentication.mfa.MFAValidateRequest
import co.tallato.domain.model.authentication.mfa.SMSConfig
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.TallatoSDK.SDKUtility
import co.tallato.sdk.remote_config.ConfigPair
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Calendar

class MultiFactorAuthenticationViewModel(
    mfaGetConfigUseCase: MFAGetConfigUseCase,
    mfaUpdateConfigUseCase: MFAUpdateConfigUseCase,
    mfaSetupUseCase: MFASetupUseCase,
    mfaValidatePINUseCase: MFAValidatePINUseCase,
    mfaResendCodeUseCase: MFAResendCodeUseCase,
    mfaSignInUseCase: MFASignInUseCase
) : ViewModel() {

    /**
     * Names the request in flight. Only getMFAConfig resets it to NONE, and only when that call
     * succeeds.
     */
    enum class DisplayState {
        UPDATING_CONFIG,
        SETUP_MFA,
        GETTING_CONFIG,
        RESEND_CODE_REQUEST,
        VALIDATE_CODE,
        MFA_SIGN_IN,
        NONE
    }

    /**
     * Captured once when the ViewModel is built and may be null; later reads of user see this
     * reference, not a fresh lookup.
     */
    val user = SDKUtility.getUserInfo()
    private val getConfigUseCase = mfaGetConfigUseCase
    private val updateConfigUseCase = mfaUpdateConfigUseCase
    private val setupUseCase = mfaSetupUseCase
    private val validatePinUseCase = mfaValidatePINUseCase
    private val resendCodeUseCase = mfaResendCodeUseCase
    private val signInUseCase = mfaSignInUseCase

    var exitState = 0
    var authToken = ""
    /**
     * Empty until setupMFA succeeds with data; validateCode, signInMFA and requestResendCode all
     * send whatever value it holds.
     */
    var verificationKey = ""
    /**
     * Set by setupMFA before its request runs, so it keeps the number even when setup fails; only
     * validateCode sends it.
     */
    var mobileNumber = ""
    /**
     * Read only when launchPurpose is VERIFICATION; otherwise the captured user's uuid is used.
     */
    var userUuid = ""
    /**
     * Assigned only when getMFAConfig receives at least one OTP config, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mfaConfig: MFAConfig
    var launchPurpose = MultiFactorAuthenticationActivity.MFAStages.STATUS

    val mfaEnrollmentStatus by lazy {
        // Seeded from the captured user's status, or null when there is no user.
        MutableLiveData(user?.mfaEnrollmentStatus)
    }
    val navigationState by lazy { MutableLiveData<MultiFactorAuthenticationActivity.MFAStages>() }
    /**
     * Errors are split by step: enrolment from updateConfig, setup from setupMFA, validation
     * shared by validateCode, signInMFA and requestResendCode, and the general one from
     * getMFAConfig.
     */
    val enrolmentErrorData by lazy { MutableLiveData<Event<BMError>>() }
    val setupErrorData by lazy { MutableLiveData<Event<BMError>>() }
    val validationErrorData by lazy { MutableLiveData<Event<BMError>>() }
    val errorData by lazy { MutableLiveData<Event<BMError>>() }
    val displayState by lazy { MutableLiveData<DisplayState>() }
    val updateConfigStatus by lazy { MutableLiveData<Event<Boolean>>() }
    val getConfigStatus by lazy { MutableLiveData<SMSConfig>() }
    val pinRequestStatus by lazy { MutableLiveData<Event<Boolean>>() }
    val resendCodeStatus by lazy { MutableLiveData<Event<Boolean>>() }
    val validationStatus by lazy { MutableLiveData<Event<Boolean>>() }
    val signInStatus by lazy { MutableLiveData<Event<String>>() }

    /**
     * US and Canada share "+1" but remain distinct entries, because ISDCodes equality also
     * compares the country name and code.
     */
    val supportedCountryCodes: List<ISDCodes> = listOf(
        ISDCodes("United States", "US", "+1"),
        ISDCodes("Canada", "CA", "+1"),
        ISDCodes("India", "IN", "+91")
    )

    /**
     * One-shot wrapper for LiveData values. Observers that re-subscribe, for example after a
     * configuration change, still get the last value, but contentIfNotHandled hands its content
     * out only once, so a toast or navigation is not repeated.
     */
    open class Event<out T>(private val content: T) {

        // Flips to true on the first read of contentIfNotHandled and never resets; peekContent
        // ignores it.
        private var handled = false

        /**
         * Returns the content and prevents its use again.
         */
        val contentIfNotHandled: T? get() {
            return if (handled) {
                null
            } else {
                handled = true
                content
            }
        }

        /**
         * Returns the content, even if it's already been handled.
         */
        fun peekContent(): T = content
    }

    /**
     * postValue delivers to observers later on the main thread, while the user info write takes
     * effect immediately.
     */
    fun updateMFAStatus(status: Int) {
        mfaEnrollmentStatus.postValue(status)
        SDKUtility.getUserInfo()?.mfaEnrollmentStatus = status
    }

    /**
     * Runs the config request and keeps only the first OTP config. A null or empty list leaves
     * mfaConfig and getConfigStatus untouched but still resets the display state. On failure the
     * state stays GETTING_CONFIG.
     */
    fun getMFAConfig() = viewModelScope.launch {
        displayState.postValue(DisplayState.GETTING_CONFIG)

        when (val result = getConfigUseCase.invoke(Unit)) {
            is Result.Success -> {
                val data = result.data

                if (data?.otpConfigs?.any() == true) {
                    mfaConfig = data.otpConfigs.first()
                    getConfigStatus.postValue(mfaConfig.config)
                }

                displayState.postValue(DisplayState.NONE)
            }
            is Result.Failure -> {
                errorData.postValue(Event(result.bmError.first()))
            }
            else -> {
                Timber.d("UnImplemented else block: MFA getMFAConfig")
            }
        }
    }

    /**
     * For example, with launchPurpose VERIFICATION and userUuid "abc", "abc" is returned even if a
     * signed-in user exists; for any other purpose the result is null when there is no user.
     */
    fun getUserId(): String? {
        return if (launchPurpose == MultiFactorAuthenticationActivity.MFAStages.VERIFICATION) {
            userUuid
        } else {
            user?.uuid
        }
    }

    /**
     * Success posts Event(true). Failure posts the first error to enrolmentErrorData, and the
     * display state stays UPDATING_CONFIG in both cases.
     */
    fun updateConfig(configPair: ConfigPair) =
        viewModelScope.launch {
            displayState.postValue(DisplayState.UPDATING_CONFIG)

            when (val result = updateConfigUseCase.invoke(configPair)) {
                is Result.Success -> {
                    updateConfigStatus.postValue(Event(true))
                }
                is Result.Failure -> {
                    enrolmentErrorData.postValue(Event(result.bmError.first()))
                }
                else -> {
                    Timber.d("UnImplemented else block: MFA update config")
                }
            }
        }

    /**
     * The retry flag is passed straight into the request. A success with null data posts nothing,
     * so observers of pinRequestStatus are not notified.
     */
    fun setupMFA(mobile: String, retry: Boolean) = viewModelScope.launch {
        mobileNumber = mobile
        displayState.postValue(DisplayState.SETUP_MFA)
        val setupRequest = MFASetupRequest(mobile, retry)

        when (val result = setupUseCase.invoke(setupRequest)) {
            is Result.Success -> {
                val data = result.data

                if (data != null) {
                    verificationKey = data.verificationKey
                    pinRequestStatus.postValue(Event(true))
                }
            }
            is Result.Failure -> {
                setupErrorData.postValue(Event(result.bmError.first()))
            }
            else -> {
                Timber.d("UnImplemented else block: MFA setupMFA")
            }
        }
    }

    /**
     * Signs in with the PIN, always asking to retry by call, and attaches device and app details
     * to the same request.
     */
    fun signInMFA(code: String) = viewModelScope.launch {
        displayState.postValue(DisplayState.MFA_SIGN_IN)
        var deviceModel: String? = null

        try {
            // URL encoding turns spaces into '+', so a model "Pixel 7" is sent as "Pixel+7". If
            // encoding throws, the model and nickname fall back to "".
            deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        val putDeviceAppInstallations = MFAValidateRequest(
            verificationKey, code, getUserId(), retryWithCall = true
        ).apply {
            aii = SDKUtility.getAii()
            appVersion = SDKUtility.getAppVersion()
            setDeviceModel(deviceModel ?: "")
            deviceNickname = deviceModel ?: ""
            deviceOs = "android"
            deviceOsVersion = Build.VERSION.RELEASE
            // Falls back to an empty string when the calendar conversion returns null.
            deviceTime = ApiUtility.getSFromCalendar(Calendar.getInstance()) ?: ""
            clientId = SDKUtility.getClientId()
            osi = SDKUtility.getDeviceOsi()
        }

        when (val result = signInUseCase.invoke(putDeviceAppInstallations)) {
            is Result.Success -> {
                val data = result.data

                // A token is posted only when both the response data and its authToken are
                // non-null; otherwise the call ends without any status or error event.
                data?.let {
                    it.authToken?.let { token ->
                        signInStatus.postValue(Event(token))
                    }
                }
            }
            is Result.Failure -> {
                validationErrorData.postValue(Event(result.bmError.first()))
            }
            else -> {
                Timber.d("UnImplemented else block: MFA signInMFA")
            }
        }
    }

    /**
     * Validates the PIN against the key from setupMFA and sends the stored mobile number with it.
     */
    fun validateCode(code: String) = viewModelScope.launch {
        displayState.postValue(DisplayState.VALIDATE_CODE)

        val request = MFAValidateRequest(
            verificationKey,
            code,
            getUserId(),
            retryWithCall = user?.mfaEnrollmentStatus != 1,
            phoneNumber = mobileNumber
        )

        when (val result = validatePinUseCase.invoke(request)) {
            is Result.Success -> {
                validationStatus.postValue(Event(true))
            }
            is Result.Failure -> {
                validationErrorData.postValue(Event(result.bmError.first()))
            }
            else -> {
                Timber.d("UnImplemented else block: MFA validateCode")
            }
        }
    }

    /**
     * Reuses the validation request shape with an empty code and the stored verificationKey.
     * Failures go to validationErrorData like the other PIN steps.
     */
    fun requestResendCode() = viewModelScope.launch {
        displayState.postValue(DisplayState.RESEND_CODE_REQUEST)

        val resendCodeRequest =
            MFAValidateRequest(
                verificationKey, "", getUserId(), true
            )

        when (val result = resendCodeUseCase.invoke(resendCodeRequest)) {
            is Result.Success -> {
                val data = result.data

                // A success without data posts no status, so the resend is not reported to
                // observers.
                if (data != null) {
                    resendCodeStatus.postValue(Event(true))
                }
            }
            is Result.Failure -> {
                validationErrorData.postValue(Event(result.bmError.first()))
            }
            else -> {
                Timber.d("UnImplemented else block: MFA requestResendCode")
            }
        }
    }

    /**
     * Value-style holder whose equality covers all three fields, with hashCode built from the same
     * fields so equal entries hash alike.
     */
    class ISDCodes(
        private val countryName: String,
        private val countryCode: String,
        val isdCode: String,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ISDCodes) return false

            if (countryName != other.countryName) return false
            if (countryCode != other.countryCode) return false
            if (isdCode != other.isdCode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = countryName.hashCode()
            result = 31 * result + countryCode.hashCode()
            result = 31 * result + isdCode.hashCode()
            return result
        }

        override fun toString(): String {
            // Prints the country code and dial code, for example "CA +1"; the country name is left
            // out.
            return "$countryCode $isdCode"
        }


    }
}

/*
 * Performs account and authentication network calls, almost all by passing arguments straight to
 * the coroutine account API inherited from AccountRestApiStore; voucher submission alone goes
 * through the Rx overture API. Three calls change their input first: sign-in adds device and app
 * metadata to the caller's parameter map, while sign-up and user update turn empty strings into
 * nulls and then serialize the map into a JSON body. Results come back in three styles (suspend
 * Response, Deferred and Observable), so each caller must handle the style of the method it uses.
 */
package co.tallato.data.authentication.remote

import android.app.Application
import android.os.Build
import android.text.TextUtils

import co.tallato.data.net.AccountRestApi
import co.tallato.data.net.CoroutineAccountApi
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.AccountRestApiStore
import co.tallato.domain.interactor.authentication.ChangePinRequest
import co.tallato.domain.interactor.authentication.VelociaLoginRequest
import co.tallato.domain.model.authentication.ChangePinData
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.authentication.SignInResponse
import co.tallato.domain.model.authentication.SignUpRequestValue
import co.tallato.domain.model.authentication.UpdateElertsTokenRequestData
import co.tallato.domain.model.authentication.VelociaLoginData
import co.tallato.domain.model.authentication.mfa.MFAConfigResponse
import co.tallato.domain.model.authentication.mfa.MFASetupRequest
import co.tallato.domain.model.authentication.mfa.MFASetupResponse
import co.tallato.domain.model.authentication.mfa.MFAValidateRequest
import co.tallato.domain.model.authentication.mfa.MFAValidateResponse
import co.tallato.domain.model.common.ApiResponse
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.common.api_response_data.UserProfileData
import co.tallato.domain.model.delete_account.OrganizationListResponse
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.remote_config.ConfigPair

import com.google.gson.GsonBuilder

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Calendar

import kotlinx.coroutines.Deferred

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import rx.Observable

class AuthenticationRemoteEntityStoreImpl(
    accountRestApi: AccountRestApi,
    overtureRestApi: OvertureRestApi,
    private val application: Application,
    coroutineAccountApi: CoroutineAccountApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : AccountRestApiStore(
    application,
    accountRestApi,
    overtureRestApi,
    coroutineAccountApi,
    coroutineOvertureApi
), AuthenticationRemoteEntityStore {

    /**
     * Serializes the map with HTML escaping off, so characters such as <, > and & stay literal
     * instead of becoming unicode escapes; with Gson's default settings null values are also
     * dropped, so entries nulled by the callers below are left out of the JSON.
     */
    private fun createJsonRequestBody(params: Map<String, Any?>): RequestBody {
        return GsonBuilder().disableHtmlEscaping().create().toJson(params)
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }
    /**
     * Writes device and app fields into the given map, overwriting any of these keys the caller
     * already set, and returns the same map instance rather than a copy.
     */
    private fun prepareQueryMap(queryMap: MutableMap<String, Any>): MutableMap<String, Any> {
        // The model name is URL-encoded, so a model such as Pixel 7 becomes Pixel+7; if encoding
        // fails, both device_model and device_nickname fall back to an empty string.
        val deviceNickName: String = try {
            URLEncoder.encode(Build.MODEL, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
        queryMap["device_os_version"] = Build.VERSION.RELEASE
        queryMap["device_os"] = "android"
        queryMap["osi"] = TallatoSDK.SDKUtility.getDeviceOsi()
        queryMap["device_model"] = deviceNickName
        queryMap["device_nickname"] = deviceNickName
        queryMap["aii"] = TallatoSDK.SDKUtility.getAii()
        queryMap["app_version"] = TallatoSDK.SDKUtility.getAppVersion()
        queryMap["client_id"] = TallatoSDK.SDKUtility.getClientId()

        // device_time is set only when a value comes back; otherwise any device_time the caller
        // already put in the map is kept.
        val deviceTime = ApiUtility.getSFromCalendar(Calendar.getInstance())
        if (deviceTime != null) {
            queryMap["device_time"] = deviceTime
        }
        return queryMap
    }
    override fun changePassword(params: MutableMap<String, String>): Deferred<BMResponse> {
        return coroutineAccountApi.changePasswordAsync(params)
    }

    /**
     * The card UUID is sent under the credit_card_uuid key, and the entry is present even when
     * cardUuid is null.
     */
    override fun deleteAccountAsync(cardUuid: String?): Deferred<BMResponse> {
        return coroutineAccountApi.deleteAccountAsync(hashMapOf("credit_card_uuid" to cardUuid))
    }

    override suspend fun getOrganizationList(): Response<OrganizationListResponse> =
        coroutineAccountApi.getOrganizationList()

    /**
     * Deferred methods hand back the API's Deferred as is, and the caller gets the result by
     * awaiting it.
     */
    override fun getUserAsync(): Deferred<ApiResponse<UserProfileData>> {
        return coroutineAccountApi.getUserAsync()
    }

    override suspend fun changePin(changePinRequest: ChangePinRequest): Response<ChangePinData> =
        coroutineAccountApi.changePin(changePinRequest)

    /**
     * The map inside signInRequestValue is changed in place, so the added device fields remain on
     * the caller's object after the call; the return value is ignored because it is the same
     * instance.
     */
    override suspend fun getOauthToken(signInRequestValue: SignInRequestValue): Response<SignInResponse> {
        prepareQueryMap(signInRequestValue.params)
        return coroutineAccountApi.getLoginOAuthToken(signInRequestValue.params)
    }

    override suspend fun loginToVelocia(velociaLoginRequest: VelociaLoginRequest): Response<VelociaLoginData> =
        coroutineAccountApi.loginToVelocia(velociaLoginRequest)

    /**
     * Each empty string value is replaced with null through the entry itself, so a field left
     * blank is not sent at all; a value of only spaces is not empty and is kept, and non-string
     * values are untouched.
     */
    override suspend fun registerNewUser(signUpRequestValue: SignUpRequestValue): Response<Any> {
        signUpRequestValue.params.entries.forEach {
            if (it.value is String && TextUtils.isEmpty(it.value as String)) {
                it.setValue(null)
            }
        }
        return coroutineAccountApi.register(
            createJsonRequestBody(signUpRequestValue.params)
        )
    }
    override suspend fun getSignUpForm(): Response<List<Formly>> = coroutineAccountApi.getSignUpForm()

    override suspend fun getSecurityQuestions(): Response<SecurityQuestionsResponse> =
        coroutineAccountApi.getSecurityQuestions()

    /**
     * This is the only Rx call here: it uses the overture API and the inherited
     * responseTransformer instead of the coroutine account API.
     */
    override fun submitVoucherCode(params: MutableMap<String, String>): Observable<BMResponse> {
        return overtureRestApi.postVoucherCode(params).compose(responseTransformer)
    }
    override suspend fun updateElertsToken(updateElertsTokenRequestData: UpdateElertsTokenRequestData): Response<Data> =
        coroutineAccountApi.updateElertsToken(updateElertsTokenRequestData)

    /**
     * Applies the same empty-to-null rule as registerNewUser before building the JSON body, so the
     * caller's map is changed as well.
     */
    override fun updateUserAsync(params: MutableMap<String, Any?>): Deferred<BMResponse> {
        params.entries.forEach {
            if (it.value is String && TextUtils.isEmpty(it.value as String)) {
                it.setValue(null)
            }
        }
        return coroutineAccountApi.updateUserAsync(createJsonRequestBody(params))
    }

    override suspend fun resendVerificationEmail(): Response<Any> =
        coroutineAccountApi.resendVerificationEmail()

    override suspend fun resetPassword(params: Map<String, String>): Response<Any> =
        coroutineAccountApi.resetPassword(params)

    override suspend fun resendVerificationCode(mfaVerRequest: MFAValidateRequest): Response<Any>  =
        coroutineAccountApi.resendVerificationCode(mfaVerRequest)

    override suspend fun getMFAConfig(): Response<MFAConfigResponse> =
        coroutineAccountApi.getMFAConfig()

    override suspend fun update2FAConfig(configPair: ConfigPair): Response<Any> =
        coroutineAccountApi.update2FAConfig(configPair)

    override suspend fun validatePIN(mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse> =
        coroutineAccountApi.validatePIN(mfaValidateRequest)

    override suspend fun setup2FA(mfaSetupRequest: MFASetupRequest): Response<MFASetupResponse> =
        coroutineAccountApi.setup2FA(mfaSetupRequest)

    override suspend fun signIn2FA(mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse> =
        coroutineAccountApi.signIn2FA(mfaValidateRequest)
}

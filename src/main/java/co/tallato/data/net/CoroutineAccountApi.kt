package co.tallato.data.net

import co.tallato.domain.interactor.authentication.ChangePinRequest
import co.tallato.domain.interactor.authentication.VelociaLoginRequest
import co.tallato.domain.model.authentication.ChangePinData
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.authentication.SignInResponse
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
import co.tallato.sdk.remote_config.ConfigPair
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * The account host's calls as suspend functions or Deferred (base URL:
 * TallatoSDK.SDKUtility.getBaseAccountUrl()). Every reply is the {errors, server_time, data}
 * envelope.
 */
interface CoroutineAccountApi {
    @POST("oauth/token")
    suspend fun getLoginOAuthToken(@Body params: Map<String, @JvmSuppressWildcards Any>): Response<SignInResponse>

    @POST("oauth/mfa")
    suspend fun signIn2FA(@Body request: MFAValidateRequest): Response<MFAValidateResponse>

    @POST("users")
    suspend fun register(@Body body: RequestBody): Response<Any>

    /** The fields of the sign-up form, as Formly field descriptions. */
    @GET("forms/sign_up")
    suspend fun getSignUpForm(): Response<List<Formly>>

    /** The questions a new account picks its security questions from, and how many to answer. */
    @GET("security_questions")
    suspend fun getSecurityQuestions(): Response<SecurityQuestionsResponse>

    @GET("users/self")
    fun getUserAsync(): Deferred<ApiResponse<UserProfileData>>

    @PUT("users/self")
    fun updateUserAsync(@Body body: RequestBody): Deferred<BMResponse>

    /** Closes the account; the body names the card whose refund the balance goes to. */
    @HTTP(method = "DELETE", path = "users/self", hasBody = true)
    fun deleteAccountAsync(@Body params: HashMap<String, String?>): Deferred<BMResponse>

    /** The organizations whose accounts close with this one (names, for the delete-account screen). */
    @GET("users/self/organizations")
    suspend fun getOrganizationList(): Response<OrganizationListResponse>

    @PUT("users/self/password")
    fun changePasswordAsync(@Body params: Map<String, String>): Deferred<BMResponse>

    @PUT("users/self/pin")
    suspend fun changePin(@Body request: ChangePinRequest): Response<ChangePinData>

    @POST("users/self/verification_email")
    suspend fun resendVerificationEmail(): Response<Any>

    @POST("password/reset")
    suspend fun resetPassword(@Body params: Map<String, String>): Response<Any>

    @PUT("users/self/elerts_token")
    suspend fun updateElertsToken(@Body request: UpdateElertsTokenRequestData): Response<Data>

    @POST("velocia/login")
    suspend fun loginToVelocia(@Body request: VelociaLoginRequest): Response<VelociaLoginData>

    /** Sets one setting of the user's account, e.g. mfa_enrollment_status. */
    @PUT("users/self/config")
    suspend fun update2FAConfig(@Body configPair: ConfigPair): Response<Any>

    @GET("mfa/config")
    suspend fun getMFAConfig(): Response<MFAConfigResponse>

    @POST("mfa/setup")
    suspend fun setup2FA(@Body request: MFASetupRequest): Response<MFASetupResponse>

    @POST("mfa/validate")
    suspend fun validatePIN(@Body request: MFAValidateRequest): Response<MFAValidateResponse>

    @POST("mfa/resend")
    suspend fun resendVerificationCode(@Body request: MFAValidateRequest): Response<Any>
}

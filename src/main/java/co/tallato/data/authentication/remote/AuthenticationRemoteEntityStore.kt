/*
 * Declares the server calls for the user's account in three calling styles that callers must
 * match. The Deferred members are started at once and awaited. The suspend members run inside a
 * coroutine and return a Response. submitVoucherCode returns an rx Observable that does nothing
 * until subscribed.
 */
package co.tallato.data.authentication.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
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
import co.tallato.sdk.remote_config.ConfigPair
import kotlinx.coroutines.Deferred
import rx.Observable

/**
 * The account calls: sign-in and sign-up, the user's record, password and PIN, two-factor
 * sign-in, vouchers and the partner services' tokens.
 */
interface AuthenticationRemoteEntityStore : RemoteEntityStore {
    /**
     * Takes its fields as a mutable string map rather than a request type, like submitVoucherCode.
     */
    fun changePassword(params: MutableMap<String, String>): Deferred<BMResponse>

    fun deleteAccountAsync(cardUuid: String?): Deferred<BMResponse>

    suspend fun getOrganizationList(): Response<OrganizationListResponse>

    /**
     * A Deferred with the profile wrapped in ApiResponse, while the other Deferred calls answer
     * with BMResponse.
     */
    fun getUserAsync(): Deferred<ApiResponse<UserProfileData>>

    /**
     * Unlike changePassword, takes a typed request and is a suspend call.
     */
    suspend fun changePin(changePinRequest: ChangePinRequest): Response<ChangePinData>

    suspend fun getOauthToken(signInRequestValue: SignInRequestValue): Response<SignInResponse>

    suspend fun loginToVelocia(velociaLoginRequest: VelociaLoginRequest): Response<VelociaLoginData>

    /**
     * Answers with Response<Any>, so callers get no typed body; resendVerificationEmail and
     * resetPassword answer the same way.
     */
    suspend fun registerNewUser(signUpRequestValue: SignUpRequestValue): Response<Any>

    suspend fun getSignUpForm(): Response<List<Formly>>

    suspend fun getSecurityQuestions(): Response<SecurityQuestionsResponse>

    fun submitVoucherCode(params: MutableMap<String, String>): Observable<BMResponse>

    suspend fun updateElertsToken(updateElertsTokenRequestData: UpdateElertsTokenRequestData): Response<Data>

    /**
     * Values may be null, unlike the string-only maps of changePassword and submitVoucherCode.
     */
    fun updateUserAsync(params: MutableMap<String, Any?>): Deferred<BMResponse>

    suspend fun resendVerificationEmail(): Response<Any>

    suspend fun resetPassword(params: Map<String, String>): Response<Any>

    /**
     * Takes the same MFAValidateRequest type as validatePIN and signIn2FA.
     */
    suspend fun resendVerificationCode(mfaVerRequest: MFAValidateRequest): Response<Any>

    suspend fun getMFAConfig(): Response<MFAConfigResponse>

    /**
     * Sends one ConfigPair per call and returns an untyped Response.
     */
    suspend fun update2FAConfig(configPair: ConfigPair): Response<Any>

    suspend fun validatePIN(mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse>

    suspend fun setup2FA(mfaSetupRequest: MFASetupRequest): Response<MFASetupResponse>

    /**
     * Returns the same MFAValidateResponse type as validatePIN.
     */
    suspend fun signIn2FA(mfaValidateRequest: MFAValidateRequest): Response<MFAValidateResponse>
}

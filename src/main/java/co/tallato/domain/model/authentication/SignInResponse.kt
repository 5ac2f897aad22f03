package co.tallato.domain.model.authentication

import co.tallato.domain.model.authentication.mfa.MFASetupResponse
import co.tallato.sdk.model.common.User
import com.google.gson.annotations.SerializedName

/**
 * A sign-in answer: the OAuth token, or, when the user is enrolled in two-factor sign-in
 * (mfaEnrollmentStatus 1), the verification key the code must be sent with.
 */
data class SignInResponse(
    @SerializedName("oauth_token") val oauthToken: String?,
    @SerializedName("mfa_enrollment_status") val mfaEnrollmentStatus: Int?,
    @SerializedName("mfa_config") val mfaConfig: MFASetupResponse,
    @SerializedName("user") val user: User?
)

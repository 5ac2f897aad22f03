package co.tallato.domain.model.common.api_response_data

import co.tallato.sdk.model.common.User
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's record and two-factor enrollment status.
 */
data class UserProfileData(
    @SerializedName("user") val user: User?,
    @SerializedName("mfa_enrollment_status") val mfaEnrollmentStatus: Int?
)

package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

/**
 * Starts two-factor enrollment: the code goes to this mobile number, by call when retryWithCall.
 */
data class MFASetupRequest(
    @SerializedName("mobile") val mobile: String,
    @SerializedName("retry_with_call") val retryWithCall: Boolean
)

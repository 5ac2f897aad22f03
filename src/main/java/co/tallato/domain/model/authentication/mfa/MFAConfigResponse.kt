package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

/**
 * The one-time-code channels the organization offers.
 */
data class MFAConfigResponse(@SerializedName("otp_configs") val otpConfigs: List<MFAConfig>?)

package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

/**
 * One one-time-code channel and its settings.
 */
data class MFAConfig(@SerializedName("config") val config: SMSConfig)

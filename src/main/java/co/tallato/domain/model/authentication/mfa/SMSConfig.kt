package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

/**
 * Settings of codes sent by text message: the number of digits.
 */
data class SMSConfig(@SerializedName("otp_length") val otpLength: Int)

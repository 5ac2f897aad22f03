package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * Answer to a PIN change.
 */
data class ChangePinData(@SerializedName("success") val success: Boolean)

/*
 * Wraps one payment type string read from the JSON key type.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class SupportedPaymentType(
    @SerializedName("type")
    val type: String
)

/*
 * Holds the success, error and warning indicator strings read from JSON keys with the same names.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class Indicators(
    @SerializedName("success")
    val success: String,
    @SerializedName("error")
    val error: String,
    @SerializedName("warning")
    val warning: String
)

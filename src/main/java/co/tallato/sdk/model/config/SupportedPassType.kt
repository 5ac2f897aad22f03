/*
 * Holds the settings for one pass type read from JSON, including how many days it stays valid
 * offline and a nested NativeV3Configuration; no field has a default.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class SupportedPassType(
    @SerializedName("type")
    val type: String,
    @SerializedName("print_at_home")
    val printAtHome: Boolean,
    @SerializedName("days_valid_offline")
    val daysValidOffline: Int,
    @SerializedName("abbreviated_quantity")
    val abbreviatedQuantity: String,
    @SerializedName("native_v3_configuration")
    val nativeV3Configuration: NativeV3Configuration
)

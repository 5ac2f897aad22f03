/*
 * Groups a header's four colours as strings; primaryColor and secondaryColor read the
 * primary_text_color and secondary_text_color JSON keys.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class HeaderTheme(
    @SerializedName("background_color")
    val backgroundColor: String,
    @SerializedName("primary_text_color")
    val primaryColor: String,
    @SerializedName("secondary_text_color")
    val secondaryColor: String,
    @SerializedName("accent_color")
    val accentColor: String
)

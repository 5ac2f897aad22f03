package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * App-wide look: the colour themes and the status indicator colours (hex strings).
 */
data class Configuration(
    @SerializedName("themes")
    val themes: Themes? = null,
    @SerializedName("indicators")
    val indicators: Indicators? = null
)

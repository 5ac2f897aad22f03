package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * The indicator's colours as hex strings.
 */
data class IndicatorData(
    @SerializedName("background_color")
    val backgroundColor: String? = null,
    @SerializedName("text_color")
    val textColor: String? = null
)

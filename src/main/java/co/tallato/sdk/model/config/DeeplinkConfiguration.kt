package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * A link whose URI contains path opens the app's ticket screen.
 */
data class DeeplinkConfiguration(
    @SerializedName("path")
    val path: String? = null
)

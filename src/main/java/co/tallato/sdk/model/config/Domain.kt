package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * The web domain of the organization's account pages.
 */
data class Domain(
    @SerializedName("name")
    val name: String? = null,
    /** Where the organization's data is held, e.g. "EU". */
    @SerializedName("region")
    val region: String? = null
)

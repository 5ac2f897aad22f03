package co.tallato.sdk.post_body

import com.google.gson.annotations.SerializedName

/**
 * Body of a deep-linked pass activation: the fare medium the pass is put on.
 */
data class PostPassActivation(
    @SerializedName("fare_medium_uuid") val fareMediumUuid: String
)

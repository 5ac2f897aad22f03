package co.tallato.domain.model.manage

import com.google.gson.annotations.SerializedName

/** A bought pass that is on no card yet; rider_type is the fare category (fare_media_id) it is for. */
data class UnattachedPass(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("name") val name: String?,
    @SerializedName("rider_type") val riderType: String?
)

/** data of the unattached passes call. */
data class UnattachedPassesData(@SerializedName("passes") val passes: List<UnattachedPass>?)

/** Body of attaching passes to a card. */
data class AttachPassesRequest(@SerializedName("passes") val passes: List<String>)

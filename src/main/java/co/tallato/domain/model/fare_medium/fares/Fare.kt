package co.tallato.domain.model.fare_medium.fares

import com.google.gson.annotations.SerializedName

/**
 * One pass held by a fare medium.
 */
data class Fare(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("fare_medium_uuid") val fareMediumUuid: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("short_description") val shortDescription: String?,
    @SerializedName("org_id") val orgId: String?,
    @SerializedName("is_active") val isActive: Boolean,
    @SerializedName("expiration") val expiration: String?
)

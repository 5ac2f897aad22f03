package co.tallato.domain.model.incomm

import com.google.gson.annotations.SerializedName

/** A retailer where an InComm order is paid in cash: its merchant, address, position and distance (miles). */
data class Incomm(
    @SerializedName("merchant") val merchant: Merchant,
    @SerializedName("address") val address: Address? = null,
    @SerializedName("coordinates") val coordinates: Coordinates,
    @SerializedName("distance") val distance: Double = 0.0
) {
    data class Merchant(
        @SerializedName("name") val name: String,
        @SerializedName("icon_url") val iconUrl: String? = null
    )

    data class Address(@SerializedName("formatted_address") val formattedAddress: String? = null)
}

/** A point on the map. */
data class Coordinates(
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double
)

package co.tallato.domain.model.activate_fare

import com.google.gson.annotations.SerializedName

/**
 * This data class holds the request body values for fare activation.
 *
 */
data class FareActivationRequestBody(
        @SerializedName("timestamp")
        val timestamp: String,
        @SerializedName("device_identifier")
        val deviceIdentifier: String,
        @SerializedName("device_type")
        val deviceType: String,
        @SerializedName("service_level")
        val serviceLevel: ServiceLevel,
        @SerializedName("transit_data")
        val transitData: TransitData
)

/*
 * Holds the latitude and longitude sent under transit_data in the fare activation body.
 */
package co.tallato.domain.model.activate_fare

import com.google.gson.annotations.SerializedName

data class TransitData(@SerializedName("latitude") val latitude: Double, @SerializedName("longitude") val longitude: Double)

/*
 * Carries the target fare medium id and the list of pass ids under the JSON keys faremedium_id and
 * passes.
 */
package co.tallato.domain.model.fare_medium

import com.google.gson.annotations.SerializedName

data class TransferPassRequestData(
    @SerializedName("faremedium_id") val toFareMediumId: String,
    @SerializedName("passes") val passUUIDList: List<String>
)

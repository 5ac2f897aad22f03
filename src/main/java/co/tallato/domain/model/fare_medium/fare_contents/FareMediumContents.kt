package co.tallato.domain.model.fare_medium.fare_contents

import co.tallato.domain.model.fare_medium.ActiveFare
import co.tallato.domain.model.fare_medium.fares.Fare
import com.google.gson.annotations.SerializedName

/**
 * What a fare medium holds: its stored value (cents, as text), its passes and the active fare.
 * isFromLocal marks contents read from the cache rather than the server.
 */
data class FareMediumContents(
    @SerializedName("stored_value") val storedValue: String?,
    @SerializedName("fares") val fares: List<Fare>,
    @SerializedName("transfer_time") val transferTime: String?,
    @SerializedName("active_fare") val activeFare: ActiveFare? = null
) {
    @Transient
    var isFromLocal: Boolean = false
}

/*
 * Holds one fare event parsed from the event list, where the name, description and short name may
 * be absent.
 */
package co.tallato.domain.model.activate_fare

import com.google.gson.annotations.SerializedName

/**
 * isSelected has no SerializedName, so it holds local selection state.
 */
data class FareEventDetail(
        @SerializedName("name")
        val fareName: String?,
        @SerializedName("uuid")
        val uuid: String,
        @SerializedName("description")
        val fareDescription: String?,
        @SerializedName("short_name")
        val shortName: String?,
        var isSelected: Boolean = false
)

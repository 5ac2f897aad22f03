/*
 * Wraps the event_list JSON array as a mutable list of fare event details.
 */
package co.tallato.domain.model.activate_fare

import com.google.gson.annotations.SerializedName

data class FareEventListResponse(
        @SerializedName("event_list")
        val fareEventList: MutableList<FareEventDetail>
)

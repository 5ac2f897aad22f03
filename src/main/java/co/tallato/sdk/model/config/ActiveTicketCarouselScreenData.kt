package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * One screen of the active-ticket carousel (see ActiveTicketScreen for the types) and the data
 * items it lists.
 */
data class ActiveTicketCarouselScreenData(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("items")
    val items: List<DataScreenItem>? = null
)

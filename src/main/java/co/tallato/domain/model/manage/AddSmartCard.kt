package co.tallato.domain.model.manage

import com.google.gson.annotations.SerializedName

/** The server's answer to linking a physical card: the uuid of the card now on the account. */
data class AddSmartCard(
    @SerializedName("uuid") val uuid: String? = null
)

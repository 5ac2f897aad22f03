package co.tallato.domain.model.common

import com.google.gson.annotations.SerializedName

/**
 * The server's envelope around a [Data] payload. An empty response (no errors, empty data) is what
 * the local stores answer when they have nothing to add.
 */
data class BMResponse(
    @SerializedName("errors") val errors: List<BMError> = arrayListOf(),
    @SerializedName("server_time") val serverTime: String? = null,
    @SerializedName("data") val data: Data = Data()
)

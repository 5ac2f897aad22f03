package co.tallato.domain.interactor.manage

import com.google.gson.annotations.SerializedName

/**
 * What a new virtual card is made with: its nickname ([description]) and the fare_media_id of the
 * chosen category ([virtualCategory], null when none was chosen). Sent as the request body.
 */
data class VirtualCardUseCaseValue(
    @SerializedName("nickname") val description: String,
    @SerializedName("fare_media_id") val virtualCategory: String?
)

package co.tallato.domain.model.activate_fare

import co.tallato.domain.model.common.Message

import com.google.gson.annotations.SerializedName

/**
 * This data class holds the response body values for activate fare API.
 *
 */
data class ActivateFareResponse(

    @SerializedName("success")
    val success: Boolean = false,

    @SerializedName("message")
    val message: MutableList<Message>? = arrayListOf()

)

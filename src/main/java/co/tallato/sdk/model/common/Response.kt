package co.tallato.sdk.model.common

import co.tallato.sdk.BMError
import com.google.gson.annotations.SerializedName

/**
 * The reply envelope of the SDK's own REST calls (installations, user, locale, logout).
 */
class Response(
    @SerializedName("errors")
    val errors: List<BMError> = ArrayList(),
    @SerializedName("server_time")
    val serverTime: String? = null,
    @SerializedName("data")
    val data: Data = Data()
)

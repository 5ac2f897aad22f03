/*
 * Wraps a server response's data with its error list and server time, and reduces them to a single
 * error or none. Listed errors come first. Next, a server time that is missing or outside the
 * five-minute range gives the time-inconsistency error. Last, null data gives error 102.
 */
package co.tallato.domain.model.common

import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.Utils

import com.google.gson.annotations.SerializedName

import java.util.Calendar

data class Response<T> (
    @SerializedName("errors") val errors: List<BMError> = arrayListOf(),
    @SerializedName("server_time") val serverTime: String? = Utils.convertCalenderToServerTimeString(
        Calendar.getInstance()),
    @SerializedName("data") val data: T
) {
    private fun hasErrors(): Boolean {
        return errors.isNotEmpty()
    }

    fun getErrorIfAny(): BMError? {
        return when {
            // Only the first listed error becomes the result, with a null message replaced by an
            // empty string.
            hasErrors() -> BMError(errors.first().code.toInt(), errors.first().message
                ?: "")
            serverTime?.let { Utils.isServerTimeWithin5MinuteRange(it) } == true -> {
                // 102: no data in the response
                if (data == null) {
                    BMError(102)
                } else {
                    null
                }
            }
            // 122: server time missing or out of range
            else -> BMError(TallatoSDK.ResponseCode.TIME_INCONSISTENCY_DETECTED, "")
        }
    }

}

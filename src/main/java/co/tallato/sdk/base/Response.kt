/*
 * Wraps a Gson-read API reply with its errors, server time and data. getErrorIfAny reports the
 * first server error first; otherwise it rejects replies whose server time is missing or outside
 * the allowed range.
 */
package co.tallato.sdk.base

import co.tallato.sdk.BMError
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.Utils
import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class Response<out T>(
    @SerializedName("errors") val errors: List<BMError> = ArrayList(),
    @SerializedName("server_time") val serverTime: String? = Utils.convertCalenderToServerTimeString(Calendar.getInstance()),
    @SerializedName("data") val data: T
) {
    fun getErrorIfAny(): BMError? {
        return when {
            // Only the first error is reported, and a null message becomes empty.
            hasErrors() -> BMError(
                errors.first().code,
                errors.first().message.orEmpty()
            )
            // A missing or out-of-range server time yields TIME_INCONSISTENCY_DETECTED, but only
            // when there are no server errors.
            serverTime != null && Utils.isServerTimeWithin5MinuteRange(serverTime) -> null
            // Server time missing or outside the allowed range
            else -> BMError(TallatoSDK.ResponseCode.TIME_INCONSISTENCY_DETECTED, "")
        }
    }

    private fun hasErrors(): Boolean = errors.isNotEmpty()
}

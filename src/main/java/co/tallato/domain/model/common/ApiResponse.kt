/*
 * Holds a Gson-mapped server reply: an error list, server time and a typed payload.
 */
package co.tallato.domain.model.common

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("errors") val errors: List<BMError>,
    @SerializedName("server_time") val serverTime: String,
    @SerializedName("data") val data: T
) {
    /**
     * True when the reply lists any error.
     */
    fun hasErrors() = errors.isNotEmpty()
}

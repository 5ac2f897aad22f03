package co.tallato.domain.model.credit_pass

import com.google.gson.annotations.SerializedName

/**
 * Asks the server to give a pass back the use it lost.
 */
data class CreditPassRequest(
    @SerializedName("pass_uuid") val passUuid: String
)

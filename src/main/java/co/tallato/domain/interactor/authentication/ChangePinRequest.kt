package co.tallato.domain.interactor.authentication

import com.google.gson.annotations.SerializedName

/**
 * Changes the account PIN: the current one and its replacement.
 */
data class ChangePinRequest(
    @SerializedName("current_pin") val currentPin: String,
    @SerializedName("new_pin") val newPin: String
)

package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * The token of the user's session with the Elerts safety-reporting service, kept with the account.
 */
data class UpdateElertsTokenRequestData(@SerializedName("elerts_token") val elertsToken: String)

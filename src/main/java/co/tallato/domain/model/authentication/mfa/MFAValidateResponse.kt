package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

/**
 * A validated code; on sign-in it carries the OAuth token.
 */
data class MFAValidateResponse(@SerializedName("auth_token") val authToken: String?)

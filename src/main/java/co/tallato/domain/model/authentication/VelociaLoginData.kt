package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * The session of the user with the Velocia rewards programme.
 */
data class VelociaLoginData(@SerializedName("access_token") val accessToken: String)

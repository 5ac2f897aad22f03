package co.tallato.domain.interactor.authentication

import com.google.gson.annotations.SerializedName

/**
 * Opens a Velocia rewards session for the signed-in user on this installation.
 */
data class VelociaLoginRequest(@SerializedName("aii") val aii: String?)

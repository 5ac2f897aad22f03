package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

/**
 * The key that the code sent to the user must be validated with.
 */
data class MFASetupResponse(@SerializedName("verification_key") val verificationKey: String)

/*
 * Holds two security-question flags read from JSON, each false when its key is absent.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class SecurityQuestion(
    @SerializedName("block_app_access")
    val blockAppAccess: Boolean = false,
    @SerializedName("is_enabled")
    val isEnabled: Boolean = false
)

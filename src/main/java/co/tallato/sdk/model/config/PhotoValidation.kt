package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * Holds the general photo validation configuration of the pass
 */
data class PhotoValidation(
        @SerializedName("photo_validation_enabled")
    var photoValidationEnabled: Boolean
)

package co.tallato.sdk

import com.google.gson.annotations.SerializedName

/**
 * The account photo kept on the device: its review status and the image data (base64).
 */
data class UserPhoto(
    @SerializedName("photo_status")
    val photoStatus: String? = null,
    @SerializedName("photo")
    val photo: String? = null
)

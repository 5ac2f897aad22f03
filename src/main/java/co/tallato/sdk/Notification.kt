package co.tallato.sdk

import com.google.gson.annotations.SerializedName

/**
 * One push/in-app notification kept on the device.
 */
data class Notification(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("created")
    val created: Long = 0
)

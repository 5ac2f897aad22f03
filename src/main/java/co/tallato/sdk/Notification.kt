package co.tallato.sdk

import com.google.gson.annotations.SerializedName

/**
 * One push/in-app notification kept on the device, or listed by the API (GET notifications),
 * which also says whether the user has read it.
 */
data class Notification(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("created")
    val created: Long = 0,
    @SerializedName("read")
    val read: Boolean = false
)

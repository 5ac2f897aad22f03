package co.tallato.sdk.post_body

import com.google.gson.annotations.SerializedName

/**
 * Model class to send body as POST parameter
 *
 */
data class Sort(
    @SerializedName("key_name")
    var keyName: String,

    @SerializedName("order")
    var order: String
)

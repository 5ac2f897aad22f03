package co.tallato.sdk.model.send_pass

import com.google.gson.annotations.SerializedName

/**
 * Data class to make a request to send pass to some other user.
 */
data class SendPassRequest(
    /** email to which the pass must be sent to */
    @SerializedName("receiver_email") val receiverEmail: String
)

/*
 * Holds a server message as a code plus text. Gson reads it from JSON, and Android can pass it
 * between components as a Parcelable.
 */
package co.tallato.domain.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Message(
    @SerializedName("message_code") val messageCode: String,
    @SerializedName("message_text") val messageText: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Must write in the order createFromParcel reads: code first, then text. Otherwise the two
     * fields come back swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with (parcel) {
        writeString(messageCode)
        writeString(messageText)
    }

    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel) = Message(parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<Message>(size)
    }
}

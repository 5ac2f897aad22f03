/*
 * Carries a sort key name and order for a POST body, serialized by Gson as key_name and order, and
 * passed between Android components as a Parcelable.
 */
package co.tallato.sdk.post_body

import android.os.Parcel
import android.os.Parcelable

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
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(keyName)
        parcel.writeString(order)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sort> {
        override fun createFromParcel(parcel: Parcel): Sort {
            // Reads back in the order writeToParcel writes; !! throws on a null string.
            return Sort(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Sort?> {
            return arrayOfNulls(size)
        }
    }
}

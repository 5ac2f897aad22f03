/*
 * Records one use of a pass as its uuid, time used and expiration strings, mapped from JSON by
 * Gson and parceled as three strings in that order.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PassUse(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("time_used") var timeUsed: String,
    @SerializedName("expiration") var expiration: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PassUse> {
        override fun createFromParcel(parcel: Parcel): PassUse {
            // Reads in write order; a null string from the parcel makes the !! assertion throw a
            // NullPointerException.
            return PassUse(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PassUse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, type: Int) {
        parcel.writeString(uuid)
        parcel.writeString(timeUsed)
        parcel.writeString(expiration)
    }
}

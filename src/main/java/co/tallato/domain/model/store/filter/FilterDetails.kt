/*
 * Holds a nullable key name and key value, mapped from JSON by Gson; nulls survive parceling
 * because readString results pass straight through.
 */
package co.tallato.domain.model.store.filter

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FilterDetails (
        @SerializedName("key_name") var keyName: String?,
        @SerializedName("key_value") var keyValue: String?
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(keyName)
        parcel.writeString(keyValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterDetails> {
        override fun createFromParcel(parcel: Parcel): FilterDetails {
            // Arguments are evaluated left to right, so the name is read before the value,
            // matching the write order.
            return FilterDetails(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<FilterDetails?> {
            return arrayOfNulls(size)
        }
    }
}

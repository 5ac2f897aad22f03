/*
 * Describes one applied store filter as eight strings mapped from JSON by Gson. It is written to a
 * Parcel field by field and rebuilt by CREATOR, so Filter can embed a list of these inside its own
 * parcel.
 */
package co.tallato.domain.model.store.filter

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AppliedFilter(
        @SerializedName("filter_uuid") val filterUuid: String,
        @SerializedName("filter_value") val filterValue: String,
        @SerializedName("uuid") val uuid: String,
        @SerializedName("value") val value: String,
        @SerializedName("type") val type: String,
        @SerializedName("short_name") val shortName: String,
        @SerializedName("long_name") val longName: String,
        @SerializedName("key") val key: String
): Parcelable {

    /**
     * Field order here is the wire format, since createFromParcel passes strings to the
     * constructor by position; reordering either side silently swaps values between fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filterUuid)
        parcel.writeString(filterValue)
        parcel.writeString(uuid)
        parcel.writeString(value)
        parcel.writeString(type)
        parcel.writeString(shortName)
        parcel.writeString(longName)
        parcel.writeString(key)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppliedFilter> {
        override fun createFromParcel(parcel: Parcel): AppliedFilter {
            // Each read consumes exactly one string, in the order written above, and !! throws if
            // any of them was written as null.
            return AppliedFilter(parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AppliedFilter?> {
            return arrayOfNulls(size)
        }
    }
}

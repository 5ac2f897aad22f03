/*
 * Holds three colour strings for a header, centre and footer, and makes them Parcelable so they
 * can pass between Android components; writeToParcel and CREATOR must handle the fields in the
 * same order.
 */
package co.tallato.sdk

import android.os.Parcel
import android.os.Parcelable

data class V3TextColor(
    var header: String,
    var center: String,
    var footer: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order must match the read order in createFromParcel.
        parcel.writeString(header)
        parcel.writeString(center)
        parcel.writeString(footer)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<V3TextColor> = object : Parcelable.Creator<V3TextColor> {
            override fun createFromParcel(parcel: Parcel): V3TextColor {
                // The !! calls throw if a null string was read, so all three fields must be
                // non-null.
                return V3TextColor(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<V3TextColor?> {
                return arrayOfNulls(size)
            }
        }
    }
}

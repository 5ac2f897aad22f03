/*
 * Wraps one Itinerary for Gson mapping and Parcelable transfer; its parcel form is just the
 * itinerary's own bytes, with no header or null marker.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FilterAttributes(
    @SerializedName("itinerary") val itinerary: Itinerary
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FilterAttributes> {
        override fun createFromParcel(parcel: Parcel): FilterAttributes {
            // Reads the itinerary straight from the current position, matching writeToParcel,
            // which writes nothing before it.
            return FilterAttributes(Itinerary.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<FilterAttributes?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, type: Int) {
        itinerary.writeToParcel(parcel, type)
    }

}

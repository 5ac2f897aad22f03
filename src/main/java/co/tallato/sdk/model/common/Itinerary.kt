/*
 * Pairs an origin and a destination, each a Names, for Gson mapping and parceling; the parcel
 * holds the origin's bytes immediately followed by the destination's, with no separator.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Itinerary(
    @SerializedName("origin") val origin: Names,
    @SerializedName("destination") var destination: Names
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Itinerary> {
        override fun createFromParcel(parcel: Parcel): Itinerary {
            // Origin must be read first because writeToParcel writes it first; swapping either
            // side would swap the two places.
            return Itinerary(Names.CREATOR.createFromParcel(parcel), Names.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Itinerary?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, type: Int) {
        origin.writeToParcel(parcel, type)
        destination.writeToParcel(parcel, type)
    }

}

/*
 * Holds four colour strings for a fare medium's background and glow, read from JSON and sent
 * through a Parcel. writeToParcel and the CREATOR must agree on the same four-string order.
 */
package co.tallato.domain.model.fare_medium

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FareMediumVisualValidation(
    @SerializedName("background_primary_colour") val backgroundPrimaryColour: String,
    @SerializedName("background_secondary_colour") val backgroundSecondaryColour: String,
    @SerializedName("glow_primary_colour") val glowPrimaryColour: String,
    @SerializedName("glow_secondary_colour") val glowSecondaryColour: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the order primary background, secondary background, primary glow, secondary glow.
     * Changing this order breaks createFromParcel, which reads the strings by position only.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(backgroundPrimaryColour)
        dest.writeString(backgroundSecondaryColour)
        dest.writeString(glowPrimaryColour)
        dest.writeString(glowSecondaryColour)
    }

    companion object CREATOR : Parcelable.Creator<FareMediumVisualValidation> {
        override fun createFromParcel(parcel: Parcel): FareMediumVisualValidation {
            // Every field is non-nullable, so each read uses !!, and a null string in the parcel
            // throws here.
            return FareMediumVisualValidation(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FareMediumVisualValidation?> = arrayOfNulls(size)
    }
}

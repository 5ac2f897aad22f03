/*
 * Keeps two Int counters and two date strings as a record that Gson maps by camelCase keys and
 * that can travel through a Parcel.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppRatingAndFeedBack(
    @SerializedName("sessions")
    @Expose
    var sessions: Int = 0,
    @SerializedName("startDate")
    @Expose
    var startDate: String? = null,
    @SerializedName("popUpLastShownDate")
    @Expose
    var popUpLastShownDate: String? = null,
    @SerializedName("noOfPopUpShown")
    @Expose
    var noOfPopUpShown: Int = 0
) : Parcelable {
    /**
     * Ints and strings are interleaved, so createFromParcel must read int, string, string, int in
     * exactly this pattern or every later read misaligns.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sessions)
        parcel.writeString(startDate)
        parcel.writeString(popUpLastShownDate)
        parcel.writeInt(noOfPopUpShown)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppRatingAndFeedBack> {
        override fun createFromParcel(parcel: Parcel): AppRatingAndFeedBack {
            // The constructor defaults of 0 do not apply here, because each field always takes the
            // parceled value.
            return AppRatingAndFeedBack(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AppRatingAndFeedBack?> {
            return arrayOfNulls(size)
        }
    }

}

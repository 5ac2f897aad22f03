/*
 * Carries app rating settings read from JSON through Gson, as four counts or minute values and two
 * nullable strings. Every field is marked @Expose, so it takes part even when Gson is set to
 * honour only exposed fields. The object is passed between Android components as a Parcelable.
 * writeToParcel writes the four ints and then the two strings, and CREATOR.createFromParcel reads
 * them back by position in that same order.
 */
package co.tallato.sdk.model.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppRatingConfig(
    @Expose
    @SerializedName("no_of_sessions_to_complete")
    var sessions: Int = 0,
    @Expose
    @SerializedName("no_of_pop_ups")
    var noOfPopUps: Int = 0,
    @Expose
    @SerializedName("delay_for_each_pop_up_minutes")
    var delayForEachPopUpMinutes: Int = 0,
    @Expose
    @SerializedName("reset_the_count_minutes")
    var resetTheCountMinutes: Int = 0,
    @Expose
    @SerializedName("feed_back_email")
    var feedBackEmail : String? = null,
    @Expose
    @SerializedName("play_store_link")
    var playStoreLink : String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sessions)
        parcel.writeInt(noOfPopUps)
        parcel.writeInt(delayForEachPopUpMinutes)
        parcel.writeInt(resetTheCountMinutes)
        parcel.writeString(feedBackEmail)
        parcel.writeString(playStoreLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppRatingConfig> {
        /**
         * The arguments are positional, so their order must match writeToParcel. The two strings
         * come back as null when they were written as null.
         */
        override fun createFromParcel(parcel: Parcel): AppRatingConfig {
            return AppRatingConfig(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AppRatingConfig?> {
            return arrayOfNulls(size)
        }
    }
}

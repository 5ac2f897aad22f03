/*
 * Carries a script's name and URL between components through a Parcel. writeToParcel writes the
 * two strings in order, and CREATOR reads them back in that same order, so the two methods must
 * change together.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A script that a [VisualPassTemplate]'s HTML loads: its name and where it is fetched from.
 */
data class JavascriptLibrary(
    @SerializedName("name") val name: String? = null,
    @SerializedName("url") val url: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JavascriptLibrary> {
        override fun createFromParcel(parcel: Parcel): JavascriptLibrary {
            // Either string may be null; writeString and readString keep a null as null.
            return JavascriptLibrary(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<JavascriptLibrary?> {
            return arrayOfNulls(size)
        }
    }
}

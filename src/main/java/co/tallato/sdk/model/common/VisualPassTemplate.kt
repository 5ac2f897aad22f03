/*
 * Holds a visual pass template's metadata, HTML source and JavaScript library list. Gson maps its
 * fields from JSON by the serialized names, and it travels between Android components as a
 * Parcelable. writeToParcel writes five strings, a 0/1 preactivation flag, then the library count
 * and each library in turn. The Parcel constructor, reached through CREATOR.createFromParcel,
 * reads these back in exactly that order, so the two must change together.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VisualPassTemplate(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("html_source")
    val htmlSource: String,
    @SerializedName("version")
    val version: String,
    @SerializedName("preactivation_required")
    val preactivationRequired: Boolean,
    @SerializedName("js_libraries")
    val jsLibraries: MutableList<JavascriptLibrary> = mutableListOf()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<VisualPassTemplate> {
        override fun createFromParcel(parcel: Parcel): VisualPassTemplate {
            return VisualPassTemplate(parcel)
        }

        override fun newArray(size: Int): Array<VisualPassTemplate?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Throws a NullPointerException if any of the five strings was written as null, because of the
     * non-null assertions.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt().let { size ->
            MutableList(size) {
                // The count read just before sets how many libraries are rebuilt, and each call
                // continues from where the parcel was left. A count of 2, for example, reads two
                // libraries back to back.
                JavascriptLibrary.createFromParcel(parcel)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(htmlSource)
        parcel.writeString(version)
        // The flag is stored as an int, 1 or 0, and the reader takes any nonzero value as true.
        parcel.writeInt(if (preactivationRequired) 1 else 0)
        // The size goes ahead of the elements so the reader knows how many to rebuild. An empty
        // list writes only 0.
        parcel.writeInt(jsLibraries.size)
        jsLibraries.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}

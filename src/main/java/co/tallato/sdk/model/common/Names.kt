/*
 * Holds two optional string-to-string maps, short and long names, mapped from JSON by Gson and
 * parceled by hand. Each map is written as a presence flag, then its size, then its key and value
 * strings in iteration order. createFromParcel reads the same layout back into LinkedHashMaps,
 * which keep that order.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Names(
    @Expose
    @SerializedName("short_name")
    var shortName: MutableMap<String, String>? = HashMap(),
    @Expose
    @SerializedName("long_name")
    var longName: MutableMap<String, String>? = HashMap()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Names> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Names {
            return Names(
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val value = LinkedHashMap<String?, String?>(size)
                    for (i in 0 until size) {
                        value[parcel.readString()] = parcel.readString()
                    }
                    // The map is built with nullable types because readString returns String?,
                    // then cast to the declared non-null type without checking its entries.
                    value as MutableMap<String, String>
                },
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val value = LinkedHashMap<String?, String?>(size)
                    for (i in 0 until size) {
                        value[parcel.readString()] = parcel.readString()
                    }
                    value as MutableMap<String, String>
                }
            )
        }

        override fun newArray(size: Int): Array<Names?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, type: Int) {
        // Copies the var into a local so the null check and the loop use the same map.
        val locaShortName = this.shortName
        if (locaShortName == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(locaShortName.size)
            for (name in locaShortName) {
                parcel.writeString(name.key)
                parcel.writeString(name.value)
            }
        }
        val locaLongName = this.longName
        if (locaLongName == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(locaLongName.size)
            for (name in locaLongName) {
                parcel.writeString(name.key)
                parcel.writeString(name.value)
            }
        }
    }

}

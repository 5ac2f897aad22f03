/*
 * Holds a postal address that Gson fills from snake_case JSON keys and that Android can pass
 * between components inside a Parcel. writeToParcel writes all eight nullable strings in
 * constructor order, and CREATOR.createFromParcel reads them back by position in that same order,
 * so the two lists must always change together.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("address_type")
    @Expose
    var addressType: String? = null,
    @SerializedName("address_uuid")
    @Expose
    var addressUuid: String? = null,
    @SerializedName("address_line1")
    @Expose
    var addressLine1: String? = null,
    @SerializedName("address_line2")
    @Expose
    var addressLine2: String? = null,
    @SerializedName("postal_code")
    @Expose
    var postalCode: String? = null,
    @SerializedName("city")
    @Expose
    var city: String? = null,
    @SerializedName("state")
    @Expose
    var state: String? = null,
    @SerializedName("country")
    @Expose
    var country: String? = null
) : Parcelable {
    /**
     * The write order is the only layout the Parcel has, with no field names, so swapping or
     * inserting a write shifts every later value into the wrong property on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressType)
        parcel.writeString(addressUuid)
        parcel.writeString(addressLine1)
        parcel.writeString(addressLine2)
        parcel.writeString(postalCode)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(country)
    }

    /**
     * Zero says the Parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            // Each readString fills the next constructor parameter in declaration order, and a
            // null written by writeString comes back as null.
            return Address(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }

}

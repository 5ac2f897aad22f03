/*
 * Is an open class, so BarcodeValidationV2 can extend it. That subclass calls super.writeToParcel
 * first and builds its base fields with BarcodeValidation.createFromParcel before reading its own.
 * Unlike the other models, its fields carry no @Expose.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class BarcodeValidation(
    @SerializedName("2d_barcode_type")
    var barcodeType: String? = null,
    @SerializedName("payload_type")
    var payloadType: String? = null,
    @SerializedName("refresh_rate")
    var refreshRate: String? = null,
    @SerializedName("payload_data")
    var payloadData: String? = null
) : Parcelable {
    /**
     * Subclass data is appended after these four strings, so a subclass reader must consume
     * exactly these four first.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(barcodeType)
        parcel.writeString(payloadType)
        parcel.writeString(refreshRate)
        parcel.writeString(payloadData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BarcodeValidation> {
        /**
         * This always returns the base type, even when a subclass creator calls it, so that
         * creator copies the four fields itself.
         */
        override fun createFromParcel(parcel: Parcel): BarcodeValidation {
            return BarcodeValidation(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BarcodeValidation?> {
            return arrayOfNulls(size)
        }
    }

}

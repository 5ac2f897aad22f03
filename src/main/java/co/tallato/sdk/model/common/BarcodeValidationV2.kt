package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * mediaScheme and mediaType have no defaults, so every construction must pass them.
 * barcodeExpiration defaults to 0L, not null.
 */
data class BarcodeValidationV2(
    @SerializedName("media_scheme")
    var mediaScheme: String?,
    @SerializedName("media_type")
    var mediaType: String?,
    @SerializedName("barcode_expiration")
    var barcodeExpiration: Long? = 0L
) : BarcodeValidation() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(mediaScheme)
        parcel.writeString(mediaType)
        // Null marker flag followed by the value when present
        val expiration = barcodeExpiration
        if (expiration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(expiration)
        }
    }

    companion object CREATOR : Parcelable.Creator<BarcodeValidationV2> {
        override fun createFromParcel(parcel: Parcel): BarcodeValidationV2 {
            // The base fields come first. The int flag is read before the long. A 0 means null
            // and nothing follows; any other value means a long comes next.
            val base = BarcodeValidation.createFromParcel(parcel)
            return BarcodeValidationV2(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            ).apply {
                barcodeType = base.barcodeType
                payloadType = base.payloadType
                refreshRate = base.refreshRate
                payloadData = base.payloadData
            }
        }

        override fun newArray(size: Int): Array<BarcodeValidationV2?> {
            return arrayOfNulls(size)
        }
    }

}

package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The Google Pay result (CRYPTOGRAM_3DS or PAN_ONLY) that a Google Pay payment method carries to
 * the server. The name keeps the spelling its callers use.
 */
data class Google3DSPaylaod(
    @SerializedName("payload") val payload: GooglePayPayload? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (payload == null) 0 else 1)
        payload?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Google3DSPaylaod> {
        override fun createFromParcel(parcel: Parcel): Google3DSPaylaod {
            return Google3DSPaylaod(if (parcel.readInt() == 0) null else GooglePayPayload.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Google3DSPaylaod?> {
            return arrayOfNulls(size)
        }
    }
}

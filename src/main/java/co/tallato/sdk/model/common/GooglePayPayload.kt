/*
 * Holds a Google Pay payment payload mapped from JSON by Gson and flattens it to a Parcel as two
 * ints followed by the payment method data, read back in the same order.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GooglePayPayload(
    @SerializedName("apiVersion") val apiVersion : Int,
    @SerializedName("apiVersionMinor")val apiVersionMinor : Int,
    @SerializedName("paymentMethodData")val paymentMethodData : PaymentMethodData
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(apiVersion)
        dest.writeInt(apiVersionMinor)
        paymentMethodData.writeToParcel(dest,flags)
    }

    companion object CREATOR : Parcelable.Creator<GooglePayPayload> {
        override fun createFromParcel(parcel: Parcel): GooglePayPayload {
            // Arguments are evaluated left to right, so the first readInt yields apiVersion and
            // the second apiVersionMinor, matching the write order.
            return GooglePayPayload(parcel.readInt(), parcel.readInt(), PaymentMethodData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<GooglePayPayload?> {
            return arrayOfNulls(size)
        }
    }
}

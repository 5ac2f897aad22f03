/*
 * Pairs a required processor string with an optional uuid as a payment method that Gson fills. It
 * moves through parcels as two strings, processor first and uuid second.
 */
package co.tallato.sdk.model.payment_methods

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DotPay(
    @SerializedName("processor")
    val processor: String,
    @SerializedName("uuid")
    val uuid: String? = null
) : AbstractPaymentMethod() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(processor)
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DotPay> {
        override fun createFromParcel(parcel: Parcel): DotPay {
            // The processor is read with !!, so a null in that slot throws, while uuid may stay
            // null.
            return DotPay(parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<DotPay?> {
            return arrayOfNulls(size)
        }
    }
}

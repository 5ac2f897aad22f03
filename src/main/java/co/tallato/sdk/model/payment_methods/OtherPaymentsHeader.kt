/*
 * Holds one header string, empty by default, as a payment method that parcels itself as that
 * single string.
 */
package co.tallato.sdk.model.payment_methods

import android.os.Parcel
import android.os.Parcelable

data class OtherPaymentsHeader(
    val header: String = ""
) : AbstractPaymentMethod() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(header)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OtherPaymentsHeader> {
        override fun createFromParcel(parcel: Parcel): OtherPaymentsHeader {
            // The string is read with !!, so a null in that slot throws when the object is
            // recreated.
            return OtherPaymentsHeader(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OtherPaymentsHeader?> {
            return arrayOfNulls(size)
        }
    }
}

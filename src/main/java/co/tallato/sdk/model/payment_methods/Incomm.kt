/*
 * A payment method that carries only a uuid filled by Gson. Its parcel form is a single int,
 * always written as 1.
 */
package co.tallato.sdk.model.payment_methods

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Incomm : AbstractPaymentMethod() {

    @SerializedName("uuid")
    val uuid: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Incomm> {
        override fun createFromParcel(parcel: Parcel): Incomm {
            // The marker int is read and dropped so the read position moves past what
            // writeToParcel wrote. A fresh instance is then returned.
            parcel.readInt() // Ignored value
            return Incomm()
        }

        override fun newArray(size: Int): Array<Incomm?> {
            return arrayOfNulls(size)
        }
    }

}

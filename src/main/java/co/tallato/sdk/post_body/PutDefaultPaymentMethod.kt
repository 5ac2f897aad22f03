/*
 * Request body that marks a payment method as the default, serialized by Gson and parcelable. The
 * Parcel constructor reads a boolean stored as an int, then paymentType, then uuid, in the same
 * order writeToParcel writes them.
 */
package co.tallato.sdk.post_body

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PutDefaultPaymentMethod(
    @SerializedName("is_default")
    var isDefault: Boolean = false,
    @SerializedName("payment_type")
    var paymentType: String,
    @SerializedName("uuid")
    var uuid: String? = ""
) : Parcelable {
    /**
     * paymentType is non-null, so writeToParcel always writes a real string and the !! holds for
     * its parcels. uuid may come back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (this.isDefault) 1 else 0)
        parcel.writeString(this.paymentType)
        parcel.writeString(this.uuid)
    }

    companion object CREATOR : Parcelable.Creator<PutDefaultPaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PutDefaultPaymentMethod {
            return PutDefaultPaymentMethod(parcel)
        }

        override fun newArray(size: Int): Array<PutDefaultPaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}

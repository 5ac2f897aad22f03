/*
 * Wraps an optional Google3DSPaylaod with processor and uuid strings as a parcelable payment
 * method. The parcel holds a presence int, then the payload's own data only when that int is
 * nonzero, then processor and uuid. The reader must consume exactly what the writer wrote, or the
 * later strings shift.
 */
package co.tallato.sdk.model.payment_methods

import android.os.Parcel
import android.os.Parcelable

import co.tallato.sdk.model.common.Google3DSPaylaod

import com.google.gson.annotations.SerializedName

data class GooglePay(
    var google3DSPaylaod: Google3DSPaylaod? = null,
    var processor: String? = null,
    @SerializedName("uuid")
    val uuid: String? = null) : AbstractPaymentMethod() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null payload writes only 0, which tells the reader to skip the nested read.
        when (google3DSPaylaod) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                google3DSPaylaod?.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(processor)
        parcel.writeString(uuid)
    }

    companion object CREATOR : Parcelable.Creator<GooglePay> {
        override fun createFromParcel(parcel: Parcel): GooglePay {
            var google3DSPaylaod: Google3DSPaylaod? = null
            // Any value other than 0 means the payload is present, and the parcel is handed to its
            // creator at the current read position.
            when (parcel.readInt()) {
                0 -> google3DSPaylaod = null
                else -> google3DSPaylaod = Google3DSPaylaod.CREATOR.createFromParcel(parcel)
            }
            return GooglePay(
                google3DSPaylaod,
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<GooglePay?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Moves Google Pay's payment method data through a Parcel. writeToParcel writes the type and
 * description, then a 0/1 flag for whether the token part is present, and only when it is present,
 * that part's type and token. createFromParcel reads the same fields in the same order.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The "paymentMethodData" part of the payment data that Google Pay returns: the method type, its
 * description and the gateway token that pays the order.
 */
data class PaymentMethodData(
    @SerializedName("type") val type: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("tokenizationData") val tokenizationData: TokenizationData? = null
) : Parcelable {

    /**
     * Not Parcelable itself: the outer class writes its two strings inline.
     */
    data class TokenizationData(
        @SerializedName("type") val type: String? = null,
        @SerializedName("token") val token: String? = null
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(description)
        // The flag lets the reader tell a missing token part apart from one whose two strings are
        // both null.
        dest.writeInt(if (tokenizationData == null) 0 else 1)
        tokenizationData?.let {
            dest.writeString(it.type)
            dest.writeString(it.token)
        }
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodData> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodData {
            val type = parcel.readString()
            val description = parcel.readString()
            val tokenizationData =
                if (parcel.readInt() == 0) null else TokenizationData(parcel.readString(), parcel.readString())
            return PaymentMethodData(type, description, tokenizationData)
        }

        override fun newArray(size: Int): Array<PaymentMethodData?> {
            return arrayOfNulls(size)
        }
    }
}

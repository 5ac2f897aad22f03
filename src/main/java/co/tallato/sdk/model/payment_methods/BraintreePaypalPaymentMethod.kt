/*
 * Passes a Braintree PayPal nonce through a Parcel as a single string, which CREATOR reads back.
 */
package co.tallato.sdk.model.payment_methods

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A PayPal account through Braintree, sent as the nonce that the Braintree client gives.
 */
data class BraintreePaypalPaymentMethod(
    @SerializedName("payment_method_nonce") val nonce: String
) : AbstractPaymentMethod() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nonce)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BraintreePaypalPaymentMethod> {
        override fun createFromParcel(parcel: Parcel): BraintreePaypalPaymentMethod {
            // The nonce is non-null in Kotlin, so a null read from the Parcel becomes an empty
            // string rather than throwing.
            return BraintreePaypalPaymentMethod(parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<BraintreePaypalPaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}

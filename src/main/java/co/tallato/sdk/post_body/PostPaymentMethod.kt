/*
 * Request body listing which payment options are selected, with Gson keys for the JSON sent and
 * Parcelable support for passing it between Android components. writeToParcel and the Parcel
 * constructor must keep the same field order: three booleans stored as ints, a card presence flag
 * followed by the card's own fields, then the PayPal method.
 */
package co.tallato.sdk.post_body

import android.os.Parcel
import android.os.Parcelable

import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod

import com.google.gson.annotations.SerializedName

data class PostPaymentMethod(
    var ideal: Boolean = false,
    @SerializedName("pay_near_me")
    var payNearMe: Boolean = false,
    @SerializedName("google_wallet")
    var googlePay: Boolean = false,
    var card: PostCard?,
    @SerializedName("paypal_account")
    var paypalPaymentMethod: BraintreePaypalPaymentMethod?
) : Parcelable {

    /**
     * Rebuilds the object from a parcel. A card flag of 0 yields a null card; otherwise PostCard
     * reads its own fields starting at the current parcel position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else PostCard.CREATOR.createFromParcel(parcel),
        parcel.readParcelable(PostPaymentMethod::class.java.classLoader)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (this.ideal) 1 else 0)
        parcel.writeInt(if (this.payNearMe) 1 else 0)
        parcel.writeInt(if (this.googlePay) 1 else 0)
        if (this.card == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            (this.card as PostCard).writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(this.paypalPaymentMethod, flags)
    }

    companion object CREATOR : Parcelable.Creator<PostPaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PostPaymentMethod {
            return PostPaymentMethod(parcel)
        }

        override fun newArray(size: Int): Array<PostPaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}

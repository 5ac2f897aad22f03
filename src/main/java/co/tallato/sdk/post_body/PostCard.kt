/*
 * Carries a new card's fields as JSON for the payment-method call and as a Parcelable so it can
 * travel between Android components. writeToParcel and createFromParcel share one fixed order:
 * fourteen strings, then the commuter-benefit flag as an int.
 */
package co.tallato.sdk.post_body

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A new payment card as the add-card form sends it: number, expiry, CVV and billing details.
 */
data class PostCard(
    @SerializedName("nickname") var nickname: String? = null,
    @SerializedName("card_number") var cardNumber: String? = null,
    @SerializedName("expiration_month") var expirationMonth: String? = null,
    @SerializedName("expiration_year") var expirationYear: String? = null,
    @SerializedName("cvv") var cvv: String? = null,
    @SerializedName("first_name") var firstName: String? = null,
    @SerializedName("last_name") var lastName: String? = null,
    @SerializedName("billing_full_name") var billingFullName: String? = null,
    @SerializedName("billing_address") var billingAddress: String? = null,
    @SerializedName("billing_city") var billingCity: String? = null,
    @SerializedName("billing_territory") var billingTerritory: String? = null,
    @SerializedName("billing_postal_code") var billingPostalCode: String? = null,
    @SerializedName("billing_country") var billingCountry: String? = null,
    @SerializedName("billing_email") var billingEmail: String? = null,
    @SerializedName("is_commuter_benefit_card") var isCommuterBenefitCard: Boolean = false
) : Parcelable {

    /**
     * This order is the contract with createFromParcel; a new field must go at the same place in
     * both, or every later value is read into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickname)
        parcel.writeString(cardNumber)
        parcel.writeString(expirationMonth)
        parcel.writeString(expirationYear)
        parcel.writeString(cvv)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(billingFullName)
        parcel.writeString(billingAddress)
        parcel.writeString(billingCity)
        parcel.writeString(billingTerritory)
        parcel.writeString(billingPostalCode)
        parcel.writeString(billingCountry)
        parcel.writeString(billingEmail)
        // The flag travels as an int, 1 for true and 0 for false; createFromParcel reads any
        // nonzero value back as true.
        parcel.writeInt(if (isCommuterBenefitCard) 1 else 0)
    }

    /**
     * 0 says the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<PostCard> {
        override fun createFromParcel(parcel: Parcel): PostCard {
            // Arguments are evaluated left to right, in the order writeToParcel wrote them.
            return PostCard(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readInt() != 0
            )
        }

        /**
         * Gives an array of the requested size with every slot null, for Parcel to fill.
         */
        override fun newArray(size: Int): Array<PostCard?> {
            return arrayOfNulls(size)
        }
    }
}

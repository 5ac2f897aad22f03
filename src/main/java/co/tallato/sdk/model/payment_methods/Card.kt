/*
 * Describes a stored card as a payment method: Gson maps its fields from JSON, and it travels
 * through Android parcels as a fixed sequence of strings and ints. Parcels are read by position,
 * so writeToParcel and createFromParcel must handle the same eleven values in the same order.
 */
package co.tallato.sdk.model.payment_methods

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Card(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("type_id")
    val typeId: Int,
    @SerializedName("type_name")
    val typeName: String?,
    @SerializedName("last_four")
    val lastFour: String,
    @SerializedName("expiration_date")
    val expirationDate: String,
    @SerializedName("cvv_required")
    val cvvRequired: Boolean = false,
    @SerializedName("cvv")
    var cvv: String? = null,
    @SerializedName("is_accepted")
    val accepted: Boolean,
    @SerializedName("is_commuter_benefit_card")
    val isCommuterBenefitCard: Boolean,
    var amount: Int = 0
) : AbstractPaymentMethod() {

    /**
     * Two cards are equal when their uuid strings match, whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Card) {
            return uuid == other.uuid
        }
        return false
    }

    override fun hashCode(): Int {
        return lastFour.toInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(nickname)
        parcel.writeInt(typeId)
        parcel.writeString(typeName)
        parcel.writeString(lastFour)
        parcel.writeString(expirationDate)
        // Booleans are written as ints, 1 for true and 0 for false, and the reader treats any
        // nonzero int as true.
        parcel.writeInt(if (cvvRequired) 1 else 0)
        parcel.writeString(cvv)
        parcel.writeInt(if (accepted) 1 else 0)
        parcel.writeInt(if (isCommuterBenefitCard) 1 else 0)
        parcel.writeInt(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Card> {
        /**
         * Values typed as non-null are read with !!, so a null at any of those positions throws
         * here. Only typeName and cvv may come back null.
         */
        override fun createFromParcel(parcel: Parcel): Card {
            return Card(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }

        /**
         * The brand-name strings below are compile-time constants, reachable as Card.JCB,
         * Card.VISA and so on.
         */
        const val JCB = "JCB"
        const val AMERICAN_EXPRESS = "American Express"
        const val DISCOVER = "Discover"
        const val DINERS_CLUB = "Diners Club"
        const val MASTERCARD = "MasterCard"
        const val VISA = "Visa"
    }
}

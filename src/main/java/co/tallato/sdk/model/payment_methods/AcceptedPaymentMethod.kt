/*
 * Holds two string lists that Gson fills from JSON keys, carries them across Android parcels, and
 * merges them on request. The parcel holds the card list first and the other-types list second, so
 * writeToParcel and createFromParcel must keep that order.
 */
package co.tallato.sdk.model.payment_methods

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AcceptedPaymentMethod(
    @SerializedName("accepted_credit_card") var acceptedCreditCard: List<String> = ArrayList(),
    @SerializedName("other_payment_types") var otherPaymentTypes: List<String> = ArrayList()
) : Parcelable {

    /**
     * Builds a new list with the credit-card entries first and the other types after, keeping
     * duplicates; for example, [Visa] and [Cash] give [Visa, Cash].
     */
    fun getAllPaymentMethods(): List<String> {
        val arrayList = ArrayList<String>()
        arrayList.addAll(acceptedCreditCard)
        arrayList.addAll(otherPaymentTypes)
        return arrayList
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(acceptedCreditCard)
        parcel.writeStringList(otherPaymentTypes)
    }

    companion object CREATOR : Parcelable.Creator<AcceptedPaymentMethod> {

        override fun createFromParcel(parcel: Parcel): AcceptedPaymentMethod {
            return AcceptedPaymentMethod(parcel.createStringArrayList()!!, parcel.createStringArrayList()!!)
        }

        override fun newArray(size: Int): Array<AcceptedPaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}

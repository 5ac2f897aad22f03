/*
 * Holds a bank card's brand, BIN and last four digits from JSON and sends them through a Parcel as
 * three strings in a fixed order. The CREATOR rebuilds the card from those three strings.
 */
package co.tallato.domain.model.fare_medium

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BankCardDetails(
    @SerializedName("card_brand") var cardBrand: String,
    @SerializedName("bin") var bin: String,
    @SerializedName("last_four_digits") var lastFourDigits: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardBrand)
        dest.writeString(bin)
        dest.writeString(lastFourDigits)
    }

    companion object CREATOR : Parcelable.Creator<BankCardDetails> {
        override fun createFromParcel(parcel: Parcel): BankCardDetails {
            // Each read is asserted non-null with !!, so a parcel holding a null string at any of
            // these positions makes this throw.
            return BankCardDetails(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BankCardDetails?> = arrayOfNulls(size)
    }

}

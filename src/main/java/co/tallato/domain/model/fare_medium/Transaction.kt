/*
 * Holds one account transaction from JSON, with every field nullable, and copies it through a
 * Parcel. The five strings go first. After them come amount and balance, each written as a
 * presence flag plus an optional int. Transaction is not a data class, so two instances compare
 * equal only if they are the same object.
 */
package co.tallato.domain.model.fare_medium

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Transaction(
        @SerializedName("transaction_id") val transactionId: String? = null,
        @SerializedName("time") val time: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("location") val location: String? = null,
        @SerializedName("transaction_type") val transactionType: String? = null,
        @SerializedName("amount") val amount: Int? = null,
        @SerializedName("balance") val balance: Int? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(transactionId)
        dest.writeString(time)
        dest.writeString(description)
        dest.writeString(location)
        dest.writeString(transactionType)
        // Null is written as a single 0. A value is written as 1 followed by the value, for
        // example a balance of 250 becomes 1, 250. The reader relies on this flag to know how many
        // ints to consume.
        if (amount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(amount)
        }
        if (balance == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(balance)
        }
    }

    companion object CREATOR : Parcelable.Creator<Transaction> {
        override fun createFromParcel(parcel: Parcel): Transaction {
            // Reads the five strings first, then two flag/value pairs. Each pair reads its flag
            // and takes a second int only when the flag is non-zero, which keeps amount and
            // balance aligned.
            return Transaction(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<Transaction?> = arrayOfNulls(size)
    }
}

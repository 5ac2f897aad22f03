/*
 * Holds the wallet load-money limits and preset load amounts, mapped from JSON by Gson and passed
 * between Android components as a Parcelable. In the parcel, the list sits between max and min,
 * written as its length followed by each value.
 */
package co.tallato.sdk.model.payment_methods

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class WalletLoadMoneyConfig(
    @SerializedName("max_wallet_load_value")
    val maxWalletLoadValue: Int = 0,
    @SerializedName("load_values")
    val loadValues: List<Int> = ArrayList(),
    @SerializedName("min_wallet_load_value")
    val minWalletLoadValue: Int = 0): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maxWalletLoadValue)
        parcel.writeInt(loadValues.size)
        loadValues.forEach { parcel.writeInt(it) }
        parcel.writeInt(minWalletLoadValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalletLoadMoneyConfig> {
        override fun createFromParcel(parcel:Parcel): WalletLoadMoneyConfig {
            // This must mirror writeToParcel: for max 500, values [50, 100] and min 10, the parcel
            // holds 500, 2, 50, 100, 10, which is read back in that order.
            val maxWalletLoadValue = parcel.readInt();
            val size = parcel.readInt();
            val loadValues:MutableList<Int> = ArrayList(size)
            repeat(size){
                loadValues.add(parcel.readInt())
            }
            val minWalletLoadValue = parcel.readInt()
            return WalletLoadMoneyConfig(maxWalletLoadValue,loadValues,minWalletLoadValue)
        }

        override fun newArray(size:Int): Array<WalletLoadMoneyConfig?> {
            return arrayOfNulls(size)
        }
    }
}

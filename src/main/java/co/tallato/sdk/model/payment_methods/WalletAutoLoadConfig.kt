/*
 * Holds the wallet autoload limits, the selectable autoload amounts and a trigger string, filled
 * by Gson from the JSON keys shown, and passes them between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle fields in the same order: max, min, list
 * length, each list entry, then the trigger.
 */
package co.tallato.sdk.model.payment_methods

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WalletAutoLoadConfig(
    @SerializedName("max_wallet_autoload_value")
    val maxWalletAutoloadValue: Int = 0,
    @SerializedName("min_wallet_autoload_value")
    val minWalletAutoloadValue: Int = 0,
    @SerializedName("autoload_values")
    val autoloadValues: List<Int> = ArrayList(),
    @SerializedName("autoload_triggers_when")
    @Expose
    val autoloadTrigger:String? = ""): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maxWalletAutoloadValue)
        parcel.writeInt(minWalletAutoloadValue)
        // The count goes first so createFromParcel knows how many ints to read back; an empty list
        // writes only 0.
        parcel.writeInt(autoloadValues.size)
        autoloadValues.forEach {
            parcel.writeInt(it)
        }
        // Parcel.writeString accepts null and readString returns it, so a null trigger comes back
        // as null.
        parcel.writeString(autoloadTrigger)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalletAutoLoadConfig> {
        override fun createFromParcel(parcel:Parcel): WalletAutoLoadConfig {
            val maxWalletAutoloadValue = parcel.readInt()
            val minWalletAutoloadValue = parcel.readInt()
            val size = parcel.readInt()
            val autoLoadValues:MutableList<Int> = ArrayList(size)
            repeat(size){
                autoLoadValues.add(parcel.readInt())
            }
            val valueLot = parcel.readString()
            return WalletAutoLoadConfig(maxWalletAutoloadValue,minWalletAutoloadValue,autoLoadValues,valueLot)
        }

        override fun newArray(size:Int): Array<WalletAutoLoadConfig?> {
            return arrayOfNulls(size)
        }
    }
}

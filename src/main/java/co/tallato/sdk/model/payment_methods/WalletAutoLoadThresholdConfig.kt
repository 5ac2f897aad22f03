/*
 * Describes the autoload threshold choices: preset thresholds, the allowed maximum and minimum,
 * and a flag from disable_autoload_threshold_others, filled by Gson and passed between Android
 * components as a Parcelable. Unlike the other wallet configs, its parcel puts the list first, as
 * a length followed by its entries, then max, min and the flag.
 */
package co.tallato.sdk.model.payment_methods

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class WalletAutoLoadThresholdConfig(
    @SerializedName("autoload_threshold_values")
    val autoLoadThresholdValues: List<Int> = ArrayList(),
    @SerializedName("max_autoload_threshold_value")
    val maxAutoLoadThresholdValue: Int = 0,
    @SerializedName("min_autoload_threshold_value")
    val minAutoLoadThresholdValue: Int = 0,
    @SerializedName("disable_autoload_threshold_others")
    val disableAutoloadThresholdOthers: Boolean = false): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(autoLoadThresholdValues.size)
        autoLoadThresholdValues.forEach{
            parcel.writeInt(it)
        }
        parcel.writeInt(maxAutoLoadThresholdValue)
        parcel.writeInt(minAutoLoadThresholdValue)
        // The boolean is stored as an int, 1 for true and 0 for false, and createFromParcel treats
        // any nonzero value as true.
        parcel.writeInt(if(disableAutoloadThresholdOthers) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalletAutoLoadThresholdConfig> {
        override fun createFromParcel(parcel:Parcel): WalletAutoLoadThresholdConfig {
            // Reads in the exact order writeToParcel wrote, so a list [5, 10] arrives as 2, 5, 10
            // before max and min.
            val size = parcel.readInt()
            val autoLoadThresholdValues:MutableList<Int> = ArrayList(size)
            repeat(size){
                autoLoadThresholdValues.add(parcel.readInt())
            }
            val maxAutoLoadThresholdValue = parcel.readInt()
            val minAutoLoadThresholdValue = parcel.readInt()
            val disableAutoloadThresholdOthers = parcel.readInt() != 0;
            return WalletAutoLoadThresholdConfig(autoLoadThresholdValues,maxAutoLoadThresholdValue,minAutoLoadThresholdValue,disableAutoloadThresholdOthers)
        }

        override fun newArray(size:Int): Array<WalletAutoLoadThresholdConfig?> {
            return arrayOfNulls(size)
        }
    }
}

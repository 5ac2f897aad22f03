/*
 * Carries one key record with its validity strings and encrypted key text, mapped from JSON field
 * names by Gson and passed between Android components as a Parcelable. The five strings go into
 * the parcel in constructor order, and CREATOR reads them back in that same order.
 */
package co.tallato.domain.model.private_key

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PrivateKey(
        @SerializedName("id") val id: String,
        @SerializedName("valid_from") val validFrom: String,
        @SerializedName("valid_to") val validTo: String,
        @SerializedName("encrypted_private_key") val encryptedPrivateKey: String,
        @SerializedName("iv") val iv: String):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(validFrom)
        parcel.writeString(validTo)
        parcel.writeString(encryptedPrivateKey)
        parcel.writeString(iv)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivateKey> {
        override fun createFromParcel(parcel: Parcel): PrivateKey {
            // Reads must follow the write order above, because each one consumes the next string;
            // a null string read back makes !! throw a NullPointerException.
            return PrivateKey(parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PrivateKey?> {
            return arrayOfNulls(size)
        }
    }
}

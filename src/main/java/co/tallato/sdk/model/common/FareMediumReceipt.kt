/*
 * Pairs a card number with a nickname as a record of nullable strings that Gson fills from JSON
 * and that can pass through a Parcel.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Neither property has a default, so Kotlin callers must pass both, though either may be null.
 */
data class FareMediumReceipt(
    @SerializedName("card_number")
    @Expose
    var cardNumber: String?,
    @SerializedName("nick_name")
    @Expose
    var nickName: String?
) : Parcelable {
    /**
     * createFromParcel reads cardNumber and then nickName, so the two orders must match.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardNumber)
        parcel.writeString(nickName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FareMediumReceipt> {
        override fun createFromParcel(parcel: Parcel): FareMediumReceipt {
            return FareMediumReceipt(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FareMediumReceipt?> {
            return arrayOfNulls(size)
        }
    }
}

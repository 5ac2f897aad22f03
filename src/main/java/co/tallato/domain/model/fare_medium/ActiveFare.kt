/*
 * Holds one fare record that Gson fills from JSON keys such as activation_time and pass_name, and
 * writes it into an Android Parcel field by field. The CREATOR reads the fields back, so
 * writeToParcel and createFromParcel must keep the same order.
 */
package co.tallato.domain.model.fare_medium

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ActiveFare(
        @SerializedName("type") var type: String? = "",
        @SerializedName("activation_time") var activationTime: String? = "",
        @SerializedName("amount") var amount: Int? = 0,
        @SerializedName("pass_name") var passName: String? = "",
        @SerializedName("expiration_time") var expirationTime: String? = "",
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.type)
        dest.writeString(this.activationTime)
        // Amount is written as a presence flag, then the value only if it is present. For example,
        // 42 becomes 1 followed by 42, and null becomes a single 0.
        if (amount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(amount!!)
        }
        dest.writeString(this.passName)
        dest.writeString(this.expirationTime)
    }

    companion object CREATOR : Parcelable.Creator<ActiveFare> {
        override fun createFromParcel(parcel: Parcel): ActiveFare{
            // Reads in the order that writeToParcel wrote. For amount, the first readInt is the
            // flag, and a second int is read only when the flag is non-zero.
            return ActiveFare(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0)  null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ActiveFare?> = arrayOfNulls(size)
    }

}

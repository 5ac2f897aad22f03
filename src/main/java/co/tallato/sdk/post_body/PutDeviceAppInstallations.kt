/*
 * Request body describing an app installation on a device: app version, device details, device
 * token, client id, OAuth token and nickname. Gson serializes it, and it is passed between Android
 * components as a Parcelable. Each field is a non-null String that defaults to empty, and
 * writeToParcel writes all eleven in declaration order. CREATOR reads them back by position in
 * that same order, so adding, removing or reordering a field means changing both methods together,
 * or values land in the wrong properties.
 */
package co.tallato.sdk.post_body

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class PutDeviceAppInstallations(
    @SerializedName("app_version")
    var appVersion: String = "",
    @SerializedName("aii")
    var aii: String = "",
    @SerializedName("osi")
    var osi: String = "",
    @SerializedName("device_model")
    var deviceModel: String = "",
    @SerializedName("device_os")
    var deviceOs: String = "",
    @SerializedName("device_os_version")
    var deviceOsVersion: String = "",
    @SerializedName("device_token")
    var deviceToken: String = "",
    @SerializedName("device_time")
    var deviceTime: String = "",
    @SerializedName("client_id")
    var clientId: String = "",
    @SerializedName("oauth_token")
    var oauthToken: String = "",
   @SerializedName("device_nickname")
    var deviceNickname: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appVersion)
        parcel.writeString(aii)
        parcel.writeString(osi)
        parcel.writeString(deviceModel)
        parcel.writeString(deviceOs)
        parcel.writeString(deviceOsVersion)
        parcel.writeString(deviceToken)
        parcel.writeString(deviceTime)
        parcel.writeString(clientId)
        parcel.writeString(oauthToken)
        parcel.writeString(deviceNickname)
    }

    companion object CREATOR : Parcelable.Creator<PutDeviceAppInstallations> {
        override fun createFromParcel(parcel: Parcel): PutDeviceAppInstallations {
            // Always builds the base class, even when the object written was a subclass. Each !!
            // holds because writeToParcel never writes a null String.
            return PutDeviceAppInstallations(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PutDeviceAppInstallations?> {
            return arrayOfNulls(size)
        }
    }
}

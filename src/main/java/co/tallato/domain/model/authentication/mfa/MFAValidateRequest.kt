/*
 * The constructor takes the code and its verification key. The device fields are mutable
 * properties that must be set before Gson serializes the request, each under its @SerializedName
 * key.
 */
package co.tallato.domain.model.authentication.mfa

import com.google.gson.annotations.SerializedName

/**
 * A code to check against a verification key, with the device it is entered on.
 */
class MFAValidateRequest(
    @SerializedName("verification_key") val verificationKey: String,
    @SerializedName("code") val code: String,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("retry_with_call") val retryWithCall: Boolean,
    @SerializedName("phone_number") val phoneNumber: String? = null
) {
    @SerializedName("aii") var aii: String? = null
    @SerializedName("app_version") var appVersion: String? = null
    /**
     * Private, so it is written only through setDeviceModel and read only by Gson's field
     * reflection.
     */
    @SerializedName("device_model") private var deviceModel: String? = null
    @SerializedName("device_nickname") var deviceNickname: String? = null
    @SerializedName("device_os") var deviceOs: String? = null
    @SerializedName("device_os_version") var deviceOsVersion: String? = null
    /**
     * The time is stored as text; its format is not set here.
     */
    @SerializedName("device_time") var deviceTime: String? = null
    @SerializedName("client_id") var clientId: String? = null
    @SerializedName("osi") var osi: String? = null

    /**
     * This is the only way to set deviceModel; it takes a non-null value.
     */
    fun setDeviceModel(deviceModel: String) {
        this.deviceModel = deviceModel
    }
}

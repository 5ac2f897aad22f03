package co.tallato.sdk.model.common

import com.google.gson.annotations.SerializedName

/**
 * The server's record of this app installation; its uuid is kept as "appinstalluuid".
 */
data class DeviceAppInstallation(
    @SerializedName("uuid")
    val uuid: String? = null
)

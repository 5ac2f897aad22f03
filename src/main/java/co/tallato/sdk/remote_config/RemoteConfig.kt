/*
 * Gson-mapped remote configuration: one parent organization plus its child organizations.
 */
package co.tallato.sdk.remote_config

import com.google.gson.annotations.SerializedName

data class RemoteConfig(
    @SerializedName("parent_org")  val parentOrg: RemoteConfigData,
    @SerializedName("child_org")  val childOrg: List<RemoteConfigData>
)

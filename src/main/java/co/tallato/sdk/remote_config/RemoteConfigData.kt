/*
 * Gson-mapped configuration for one organization: current and legacy UUIDs plus two ConfigPair
 * lists, one for organization config and one for client config.
 */
package co.tallato.sdk.remote_config

import com.google.gson.annotations.SerializedName

data class RemoteConfigData(
    @SerializedName("organization_uuid") val organizationUuid: String,
    @SerializedName("legacy_organization_uuid") val legacyOrganizationUuid: String,
    @SerializedName("organization_config") val organizationConfig: List<ConfigPair>,
    @SerializedName("organization_client_config") val organizationClientConfig: List<ConfigPair>
)

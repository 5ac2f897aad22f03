/*
 * Decides whether the create-virtual-card tab is hidden for the organization by querying remote
 * config on the IO dispatcher; any exception returns default.
 */
package co.tallato.sdk.remote_config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RemoteConfigHelper.shouldHideCreateVirtualCardTab(organizationUuid: String, default: Boolean): Boolean =
    withContext(Dispatchers.IO) {
        try {
            val orgId = organizationUuid.replace(Regex("_"), "-")
            query("hide_create_virtual_card_tab", orgId).toBoolean()
        }
        catch (e: Exception) {
            default
        }
    }

/*
 * Reads the organization's flag for showing fare media actions on the use screen on the IO
 * dispatcher, returning default if the lookup throws.
 */
package co.tallato.sdk.remote_config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RemoteConfigHelper.isFareMediaActionsOnUseScreenEnabled(organizationUuid: String, default: Boolean): Boolean =
    withContext(Dispatchers.IO) {
        try {
            // Underscores become hyphens, the same id rewrite every lookup here applies.
            val orgId = organizationUuid.replace(Regex("_"), "-")
            query("show_fare_media_actions_on_use_screen", orgId).toBoolean()
        }
        catch (e: Exception) {
            default
        }
    }

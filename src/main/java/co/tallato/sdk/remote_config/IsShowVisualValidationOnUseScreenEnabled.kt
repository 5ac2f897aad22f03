/*
 * Reads the flag for showing visual validation on the use screen for the organization, on the IO
 * dispatcher, falling back to default if the lookup throws.
 */
package co.tallato.sdk.remote_config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RemoteConfigHelper.isShowVisualValidationOnUseScreenEnabled(organizationUuid: String, default: Boolean): Boolean =
    withContext(Dispatchers.IO) {
        try {
            val orgId = organizationUuid.replace(Regex("_"), "-")
            query("show_visual_validation_on_use_screen", orgId).toBoolean()
        }
        catch (e: Exception) {
            default
        }
    }

/*
 * Reads whether pass auto-renewal with a wallet is enabled for the organization, on the IO
 * dispatcher, falling back to default if the lookup throws.
 */
package co.tallato.sdk.remote_config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RemoteConfigHelper.isPassAutoRenewalEnabledForWallet(organizationUuid: String, default: Boolean): Boolean =
    withContext(Dispatchers.IO) {
        try {
            val orgId = organizationUuid.replace(Regex("_"), "-")
            query("enable_pass_auto_renewal_with_wallet", orgId).toBoolean()
        } catch (e: Exception) {
            default
        }
    }

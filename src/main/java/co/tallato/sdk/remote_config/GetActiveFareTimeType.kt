/*
 * Looks up the organization's active fare time type in remote config on the IO dispatcher,
 * returning the caller's default when the value is null.
 */
package co.tallato.sdk.remote_config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RemoteConfigHelper.getActiveFareTimeType(organizationUuid: String, default: String): String =
    withContext(Dispatchers.IO) {
        try {
            // Every underscore becomes a hyphen, so "org_1_a" is queried as "org-1-a".
            val orgId = organizationUuid.replace("_".toRegex(), "-")
            val fareTimeType = query("active_fare_time_type", orgId)
            fareTimeType?.toString() ?: default
        } catch (e: java.lang.Exception) {
            // Used when the lookup throws or finds no value.
            default
        }
    }

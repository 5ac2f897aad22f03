/*
 * Reports whether open loop is enabled for the organization, querying remote config on the IO
 * dispatcher.
 */
package co.tallato.sdk.remote_config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RemoteConfigHelper.isOpenLoopEnabled(orgUuid: String): Boolean =
    withContext(Dispatchers.IO) {
        try {
            val organizationUuid = orgUuid.replace("_".toRegex(), "-")
            val isOpenLoopEnabled = query("is_open_loop_enabled", organizationUuid)
            // There is no caller default here: a null value or any exception yields false.
            isOpenLoopEnabled?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

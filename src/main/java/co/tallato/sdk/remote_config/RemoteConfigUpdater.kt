/*
 * Keeps a local remote-config table filled from two sources, flattening each `RemoteConfig` into
 * `RemoteConfigEntity` rows tagged with an org uuid. On construction it injects its dependencies
 * and starts a background job that writes the supplied defaults, but only into an empty table.
 * `updateConfig` fetches the live config with a client-id auth header and replaces the whole table
 * with it. The two paths share `defaultsJob`, which `updateConfig` joins before it clears the
 * table.
 */
package co.tallato.sdk.remote_config

import co.tallato.sdk.di.SdkComponent
import co.tallato.sdk.remote_config.db.RemoteConfigDatabase
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class RemoteConfigUpdater(sdkComponent: SdkComponent,
                                   clientId: String,
                                   defaultConfig: RemoteConfig?) {
    @Inject
    lateinit var remoteConfigService: RemoteConfigService

    @Inject
    lateinit var remoteConfigDatabase: RemoteConfigDatabase

    private val authHeader: String

    private val defaultsJob: Job

    init {
        // Must run before `updateDefaults`, because the launched coroutine reads the `lateinit`
        // `remoteConfigDatabase`.
        sdkComponent.inject(this)
        // The job is kept so `updateConfig` can order its truncate after the seeding finishes.
        defaultsJob = updateDefaults(defaultConfig)

        // Sent as the authorization value on every fetch in `updateConfig`.
        authHeader = "Client client_id=$clientId"
    }

    /**
     * Rows come out in a fixed order: parent `organizationConfig`, then parent
     * `organizationClientConfig`, then for each child org its `organizationConfig` followed by its
     * `organizationClientConfig`. A null config gives an empty list. For example, a parent with 2
     * config pairs and 1 client pair plus one child with 1 pair yields 4 rows, the first 3
     * carrying the parent's `legacyOrganizationUuid`. Duplicate keys across orgs are kept as
     * separate rows.
     */
    private fun getEntityListFromConfig(remoteConfig: RemoteConfig?): ArrayList<RemoteConfigEntity> {
        val configList = arrayListOf<RemoteConfigEntity>()
        remoteConfig?.let {
            if (remoteConfig.parentOrg.organizationConfig.isNotEmpty()) {
                for (configPair: Int in remoteConfig.parentOrg.organizationConfig.indices) {
                    configList.add(RemoteConfigEntity(key = remoteConfig.parentOrg.organizationConfig[configPair].key,
                            value = remoteConfig.parentOrg.organizationConfig[configPair].value,
                            orgUuid = remoteConfig.parentOrg.legacyOrganizationUuid))
                }
            }

            if (remoteConfig.parentOrg.organizationClientConfig.isNotEmpty()) {
                for (configPair: Int in remoteConfig.parentOrg.organizationClientConfig.indices) {
                    configList.add(RemoteConfigEntity(key = remoteConfig.parentOrg.organizationClientConfig[configPair].key,
                            value = remoteConfig.parentOrg.organizationClientConfig[configPair].value,
                            orgUuid = remoteConfig.parentOrg.legacyOrganizationUuid))
                }
            }

            if (remoteConfig.childOrg.isNotEmpty()) {
                for (orgConfig: Int in remoteConfig.childOrg.indices) {
                    if (remoteConfig.childOrg[orgConfig].organizationConfig.isNotEmpty()) {
                        for (configPair: Int in remoteConfig.childOrg[orgConfig].organizationConfig.indices) {
                            configList.add(RemoteConfigEntity(key = remoteConfig.childOrg[orgConfig].organizationConfig[configPair].key,
                                    value = remoteConfig.childOrg[orgConfig].organizationConfig[configPair].value,
                                    orgUuid = remoteConfig.childOrg[orgConfig].legacyOrganizationUuid))
                        }
                    }

                    if (remoteConfig.childOrg[orgConfig].organizationClientConfig.isNotEmpty()) {
                        for (configPair: Int in remoteConfig.childOrg[orgConfig].organizationClientConfig.indices) {
                            configList.add(RemoteConfigEntity(key = remoteConfig.childOrg[orgConfig].organizationClientConfig[configPair].key,
                                    value = remoteConfig.childOrg[orgConfig].organizationClientConfig[configPair].value,
                                    orgUuid = remoteConfig.childOrg[orgConfig].legacyOrganizationUuid))
                        }
                    }
                }
            }

        }

        return configList
    }

    private fun updateDefaults(defaultConfig: RemoteConfig?) = GlobalScope.launch {
        try {
            Timber.tag("Customer").d("updateDefault Config: ${Thread.currentThread().name}")
            // Defaults are written only when the table is null or empty, so rows already stored,
            // such as those from an earlier fetch, take precedence.
            val configList = remoteConfigDatabase.configDao().getAllConfig()
            if (configList.isNullOrEmpty())
                defaultConfig?.let {
                    remoteConfigDatabase.configDao().insertConfig(getEntityListFromConfig(defaultConfig))
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call launches an independent fetch and returns its `Job`.
     */
    fun updateConfig() = GlobalScope.launch {
        try {
            Timber.tag("Customer").d("updateConfig: ${Thread.currentThread().name}")
            val response = remoteConfigService.getRemoteConfigs(authHeader, "CUSTOMER_CONFIG")
            // Only an error-free response with non-null data replaces the table; any other outcome
            // leaves the existing rows as they are.
            if (response.getErrorIfAny() == null) {
                response.data?.let {
                    // The flattening happens before the join, so it does not wait for the seeding
                    // job.
                    val configList = getEntityListFromConfig(it)
                    // Waits for the defaults, so they can't land after the truncate.
                    defaultsJob.join()
                    // Truncate and insert are separate calls, so any read between them sees an
                    // empty table.
                    remoteConfigDatabase.configDao().truncate()
                    remoteConfigDatabase.configDao().insertConfig(configList)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

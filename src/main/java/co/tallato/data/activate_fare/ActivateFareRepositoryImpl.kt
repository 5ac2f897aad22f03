/*
 * Implements the fare activation repository by forwarding both calls directly to the remote store
 * held by RepositoryImpl. The network manager and local store are only passed to the base class
 * and are not used here. Results come back in the remote store's Response wrapper unchanged.
 */
package co.tallato.data.activate_fare

import co.tallato.data.RepositoryImpl
import co.tallato.data.activate_fare.local.ActivateFareLocalEntityStore
import co.tallato.data.activate_fare.remote.ActivateFareRemoteEntityStore
import co.tallato.data.net.manager.NetworkManager
import co.tallato.domain.model.activate_fare.ActivateFareResponse
import co.tallato.domain.model.activate_fare.FareActivationRequestBody
import co.tallato.domain.model.activate_fare.FareEventListResponse
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.ActivateFareRepository

class ActivateFareRepositoryImpl constructor(
    networkManager : NetworkManager,
    remoteStore : ActivateFareRemoteEntityStore,
    localStore: ActivateFareLocalEntityStore
    ) : RepositoryImpl<ActivateFareRemoteEntityStore,
    ActivateFareLocalEntityStore>(
    networkManager = networkManager, remoteStore = remoteStore, localStore = localStore), ActivateFareRepository{
    override suspend fun activateFare(
        fareMediumUuid: String,
        fareActivationRequestBody: FareActivationRequestBody
    ): Response<ActivateFareResponse>
             = remoteStore.activateFare(fareMediumUuid, fareActivationRequestBody)

    /**
     * The query map is forwarded as given, with no defaults or filtering added here.
     */
    override suspend fun getFareEventList(queryParameters: Map<String, String>): Response<FareEventListResponse> {
        return remoteStore.getFareEventList(queryParameters)
    }
}

/*
 * Serves fare media, their contents and visual validation settings, choosing per call between a
 * remote store and a local store held by the RepositoryImpl base along with its NetworkManager.
 * The three Observable getters use the remote store when the network is available and, for two of
 * them, the caller did not ask for local data. Remote results are written to the local store, and
 * callers receive what the save emits. When offline, or when local data is requested, the local
 * copy is returned instead. Transfers, virtual cards, pass activation, auto-load config, removal
 * and state changes go straight to the remote store.
 */
package co.tallato.data.fare_medium

import co.tallato.data.RepositoryImpl
import co.tallato.data.net.manager.NetworkManager
import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.domain.repository.FareMediumRepository
import co.tallato.data.fare_medium.local.FareMediumLocalEntityStore
import co.tallato.data.fare_medium.remote.FareMediumRemoteEntityStore
import co.tallato.sdk.post_body.PostPassActivation

import kotlinx.coroutines.Deferred

import okhttp3.ResponseBody

import rx.Observable

import timber.log.Timber

class FareMediumRepositoryImpl constructor(networkManager: NetworkManager, remoteStore: FareMediumRemoteEntityStore,
                                           localStore: FareMediumLocalEntityStore) :
                                           RepositoryImpl<FareMediumRemoteEntityStore, FareMediumLocalEntityStore>(networkManager, remoteStore, localStore),
        FareMediumRepository {

    /**
     * For example, with the network up and loadFromLocalStore false, the list comes from the API.
     * With the network down or loadFromLocalStore true, the local list is read. On the remote
     * path, the list emitted downstream is the one the local save emits.
     */
    override fun getFareMediums(loadFromLocalStore: Boolean, queryParameters: Map<String, String>): Observable<List<FareMedium>> {
        return if (networkManager.isNetworkAvailable && !loadFromLocalStore) {
            remoteStore.getFareMediums(queryParameters)
                    .doOnNext {
                        Timber.d("FareMedium from API: %d", it.size)
                    }.flatMap { fareMediums -> saveFareMediums(fareMediums) }
        } else {
            localStore.getFareMediums()
                    .doOnNext {
                        Timber.d("FareMedium from Local: %d", it.size)
                    }
        }
    }

    override fun getFareMediumContents(fareMediumUuid: String, loadFromLocalStore: Boolean): Observable<FareMediumContents> {
        return if (networkManager.isNetworkAvailable && !loadFromLocalStore) {
            // The emitted contents come from the local save, while the log prints the API object
            // captured by this lambda.
            remoteStore.getFareMediumContents(fareMediumUuid).flatMap { fareMediumContents ->
                localStore.saveFareMediumContents(fareMediumUuid, fareMediumContents).doOnNext {
                    Timber.d("FareMediumContents after saving from API: %s", fareMediumContents.toString())
                }
            }
        } else {
            localStore.getFareMediumContents(fareMediumUuid).doOnNext {
                // Only this local path marks the contents as coming from storage. The remote path
                // leaves isFromLocal as it is.
                it.isFromLocal = true
                Timber.d("FareMediumContents after saving from storage: %s", it.toString())
            }
        }
    }

    override fun getFareMediaVisualValidationConfigs(): Observable<FareMediumVisualValidation> {
        // There is no local-store flag here, so network availability alone picks the source.
        return if (networkManager.isNetworkAvailable) {
            remoteStore.getFareMediaVisualValidationConfigs()
                    .doOnNext {
                        Timber.d("Visual Validation from API: %s", it)
                    }.flatMap { fareMediumVisualValidation ->
                        fareMediumVisualValidation?.let { saveFareMediumVisualValidationConfigs(it) }
                                ?: Observable.just(fareMediumVisualValidation)
                    }

        } else {
            localStore.getFareMediaVisualValidationConfigs()
                    .doOnNext {
                        Timber.d("FareMedium from Local: %s", it)
                    }
        }
    }

    private fun saveFareMediums(fareMediums: List<FareMedium>): Observable<List<FareMedium>> =
            localStore.saveFareMediums(fareMediums)


    private fun saveFareMediumVisualValidationConfigs(visualValidation: FareMediumVisualValidation): Observable<FareMediumVisualValidation> =
            localStore.saveFareMediumVisualValidationConfigs(visualValidation)


    /**
     * This and the following methods call the remote store directly, with no network check and no
     * local caching.
     */
    override suspend fun transferBalance(transferBalanceRequestData: TransferBalanceRequestData): Response<Unit> =
            remoteStore.transferBalance(transferBalanceRequestData)

    override suspend fun transferPass(fromFareMediumId: String,
                                      transferPassRequestData: TransferPassRequestData): Response<Unit> =
            remoteStore.transferPass(fromFareMediumId, transferPassRequestData)

    /**
     * Returns the Deferred without awaiting it, so the caller awaits the result.
     */
    override fun getAllVirtualCardsAsync(): Deferred<BMResponse> = remoteStore.getAllVirtualCardsAsync()

    override fun transferVirtualCardAsync(fareMediumId: String): Deferred<BMResponse> =
            remoteStore.transferVirtualCardAsync(fareMediumId)

    override fun deepLinkPassActivation(passUuid: String, postPassActivation: PostPassActivation): Observable<ResponseBody> =
            remoteStore.deepLinkPassActivation(passUuid, postPassActivation)

    override suspend fun getAutoLoadConfig(): Response<LoadConfig> = remoteStore.getAutoLoadConfig()

    override suspend fun removeFareMedium(fareMediumUuid: String) = remoteStore.removeFareMedium(fareMediumUuid)

    override suspend fun updateFareMediumState(fareMediumUuid: String, newState: Int) =
            remoteStore.updateFareMediumState(fareMediumUuid, newState)
}

/*
 * Declares the local store of fare media in three calling styles. The cache reads and writes
 * return rx Observables, which run only when subscribed. The Deferred members are awaited, and the
 * suspend members return a Response inside a coroutine. Contents are read and saved under a fare
 * medium uuid.
 */
package co.tallato.data.fare_medium.local

import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.sdk.post_body.PostPassActivation
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import rx.Observable

/**
 * The cache of the user's fare media, their contents and the visual validation colours. The
 * server-only operations are answered without touching the cache.
 */
interface FareMediumLocalEntityStore {
    /**
     * Without arguments the query map is empty; its values may be null.
     */
    fun getFareMediums(queryParameters: Map<String, String?> = emptyMap()): Observable<List<FareMedium>>

    /**
     * Returns an Observable of a list, so the save can be chained with other rx calls.
     */
    fun saveFareMediums(newFareMediumList: List<FareMedium>): Observable<List<FareMedium>>

    fun getFareMediumContents(fareMediumUuid: String): Observable<FareMediumContents>

    fun saveFareMediumContents(fareMediumUuid: String, fareMediumContents: FareMediumContents): Observable<FareMediumContents>

    fun getFareMediaVisualValidationConfigs(): Observable<FareMediumVisualValidation>

    fun saveFareMediumVisualValidationConfigs(visualValidation: FareMediumVisualValidation): Observable<FareMediumVisualValidation>

    /** Empties the cache and removes its database file (sign-out). */
    fun deleteAll()

    fun getAllVirtualCardsAsync(): Deferred<BMResponse>

    fun transferVirtualCardAsync(fareMediumId: String): Deferred<BMResponse>

    fun deepLinkPassActivation(passUuid: String, postPassActivation: PostPassActivation): Observable<ResponseBody>

    /**
     * The new state is a plain Int, matching the INTEGER state column of CachedFareMedium.
     */
    suspend fun updateFareMediumState(fareMediumUuid: String, newState: Int): Response<Any>

    /**
     * The source medium id and the request data go separately; the answer carries no body (Unit).
     */
    suspend fun transferPass(fromFareMediumId: String, transferPassRequestData: TransferPassRequestData): Response<Unit>

    suspend fun transferBalance(transferBalanceRequestData: TransferBalanceRequestData): Response<Unit>

    suspend fun removeFareMedium(fareMediumUuid: String): Response<Any>

    suspend fun getAutoLoadConfig(): Response<LoadConfig>
}

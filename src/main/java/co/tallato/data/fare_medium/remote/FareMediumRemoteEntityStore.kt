/*
 * Declares the fare-medium server calls in two styles. The Rx calls yield only the reply's data.
 * The suspend and Deferred calls return the whole reply envelope, so the caller checks its errors.
 */
package co.tallato.data.fare_medium.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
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
 * The fare-medium calls to the server. The Rx calls fail with a TallatoException when the server
 * answers with an error.
 */
interface FareMediumRemoteEntityStore : RemoteEntityStore {
    /**
     * queryParameters become the request's query string, and an empty map sends no query.
     */
    fun getFareMediums(queryParameters: Map<String, String>): Observable<List<FareMedium>>

    fun getFareMediumContents(fareMediumUuid: String): Observable<FareMediumContents>

    /** Emits null when the organization has no visual validation colours. */
    fun getFareMediaVisualValidationConfigs(): Observable<FareMediumVisualValidation?>

    suspend fun transferBalance(transferBalanceRequestData: TransferBalanceRequestData): Response<Unit>

    suspend fun transferPass(fromFareMediumId: String, transferPassRequestData: TransferPassRequestData): Response<Unit>

    /**
     * The BMResponse comes back unopened, and callers read data.fare_media from it themselves.
     */
    fun getAllVirtualCardsAsync(): Deferred<BMResponse>

    fun transferVirtualCardAsync(fareMediumId: String): Deferred<BMResponse>

    /**
     * Unlike the other Rx calls, this one emits the raw body, so an errors list in it does not
     * fail the stream.
     */
    fun deepLinkPassActivation(passUuid: String, postPassActivation: PostPassActivation): Observable<ResponseBody>

    suspend fun getAutoLoadConfig(): Response<LoadConfig>

    suspend fun removeFareMedium(fareMediumUuid: String): Response<Any>

    /**
     * newState is sent as the body {"state": newState}.
     */
    suspend fun updateFareMediumState(fareMediumUuid: String, newState: Int): Response<Any>
}

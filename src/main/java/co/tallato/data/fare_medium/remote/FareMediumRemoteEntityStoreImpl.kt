/*
 * Implements the fare-medium store by forwarding each call to one of the two ticketing API clients
 * it inherits from OvertureRestApiStore. Calls on overtureRestApi that return a Response pass
 * through dataTransformer. If a reply's errors list is not empty, it fails with a TallatoException
 * built from the first error; otherwise only its data is emitted. Calls on coroutineOvertureApi
 * hand back the server's envelope unchanged, with any errors still inside.
 */
package co.tallato.data.fare_medium.remote

import android.app.Application
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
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
 * The fare-medium calls, through the ticketing API.
 */
class FareMediumRemoteEntityStoreImpl(
    application: Application,
    overtureRestApi: OvertureRestApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi), FareMediumRemoteEntityStore {

    /**
     * For example, a reply {errors: [], data: [two media]} emits that two-item list. A reply
     * {errors: [e1, e2]} fails with e1's code and message, and e2 is dropped.
     */
    override fun getFareMediums(queryParameters: Map<String, String>): Observable<List<FareMedium>> =
        overtureRestApi.getFareMediums(queryParameters).compose(dataTransformer())

    override fun getFareMediumContents(fareMediumUuid: String): Observable<FareMediumContents> =
        overtureRestApi.getFareMediumContents(fareMediumUuid).compose(dataTransformer())

    /**
     * A reply whose data is null emits null rather than failing, so subscribers must accept a null
     * item.
     */
    override fun getFareMediaVisualValidationConfigs(): Observable<FareMediumVisualValidation?> =
        overtureRestApi.getFareMediaVisualValidationConfigs().compose(dataTransformer())

    /**
     * No transformer is applied, so an error listed in the server's envelope stays inside the
     * returned Response for the caller to read.
     */
    override suspend fun transferBalance(transferBalanceRequestData: TransferBalanceRequestData): Response<Unit> =
        coroutineOvertureApi.transferBalance(transferBalanceRequestData)

    override suspend fun transferPass(fromFareMediumId: String, transferPassRequestData: TransferPassRequestData): Response<Unit> =
        coroutineOvertureApi.transferPass(fromFareMediumId, transferPassRequestData)

    /**
     * The Deferred is handed on without being awaited, and the caller awaits it and checks the
     * BMResponse errors itself.
     */
    override fun getAllVirtualCardsAsync(): Deferred<BMResponse> = coroutineOvertureApi.getAllVirtualCardsAsync()

    override fun transferVirtualCardAsync(fareMediumId: String): Deferred<BMResponse> =
        coroutineOvertureApi.transferVirtualCardAsync(fareMediumId)

    /**
     * This call is not composed with dataTransformer, so the ResponseBody is emitted as received.
     */
    override fun deepLinkPassActivation(passUuid: String, postPassActivation: PostPassActivation): Observable<ResponseBody> =
        overtureRestApi.deepLinkPassActivation(passUuid, postPassActivation)

    override suspend fun getAutoLoadConfig(): Response<LoadConfig> = coroutineOvertureApi.getAutoLoadConfig()

    override suspend fun removeFareMedium(fareMediumUuid: String): Response<Any> =
        coroutineOvertureApi.removeFareMedium(fareMediumUuid)

    /**
     * Wraps newState in a one-entry map; for example, newState 2 sends the body {"state": 2}.
     */
    override suspend fun updateFareMediumState(fareMediumUuid: String, newState: Int): Response<Any> =
        coroutineOvertureApi.updateFareMediumState(fareMediumUuid, mapOf("state" to newState))
}

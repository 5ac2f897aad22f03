/*
 * Implements the fare activation remote store by forwarding each call unchanged to the coroutine
 * API inherited from OvertureRestApiStore, to which the constructor hands the application and both
 * API clients. No mapping, retry or error handling happens here; the Response returned by the API
 * goes straight back to the caller.
 */
package co.tallato.data.activate_fare.remote

import android.app.Application

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
import co.tallato.domain.model.activate_fare.ActivateFareResponse
import co.tallato.domain.model.activate_fare.FareActivationRequestBody
import co.tallato.domain.model.activate_fare.FareEventListResponse
import co.tallato.domain.model.common.Response

class ActivateFareRemoteEntityStoreImpl(
    application: Application,
    overtureRestApi: OvertureRestApi,
    coroutineOvertureApi: CoroutineOvertureApi
) :
    OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi),
    ActivateFareRemoteEntityStore {

    override suspend fun activateFare(
        fareMediumUuid: String,
        fareActivationRequestBody: FareActivationRequestBody
    ): Response<ActivateFareResponse> =
        coroutineOvertureApi.activateFare(fareMediumUuid, fareActivationRequestBody)

    /**
     * The query parameters are forwarded as given, so filtering depends only on the keys the
     * caller supplies.
     */
    override suspend fun getFareEventList(queryParameters: Map<String, String>): Response<FareEventListResponse> {
        return coroutineOvertureApi.getFareEventList(queryParameters)
    }
}

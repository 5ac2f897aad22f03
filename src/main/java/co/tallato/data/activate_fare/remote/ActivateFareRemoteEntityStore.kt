/*
 * Declares the remote contract for fare activation: one suspend call activates the fare medium
 * with the given UUID using a request body, and another fetches a fare event list filtered by
 * string query parameters.
 */
package co.tallato.data.activate_fare.remote

import co.tallato.data.data_store.remote.RemoteEntityStore
import co.tallato.domain.model.activate_fare.ActivateFareResponse
import co.tallato.domain.model.activate_fare.FareActivationRequestBody
import co.tallato.domain.model.activate_fare.FareEventListResponse
import co.tallato.domain.model.common.Response

/**
 * Http calls to the server for activate fare.
 */
interface ActivateFareRemoteEntityStore : RemoteEntityStore {
    suspend fun activateFare(
        fareMediumUuid: String,
        fareActivationRequestBody: FareActivationRequestBody
    ): Response<ActivateFareResponse>

    suspend fun getFareEventList(queryParameters: Map<String, String>): Response<FareEventListResponse>
}

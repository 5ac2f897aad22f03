package co.tallato.domain.repository

import co.tallato.domain.model.activate_fare.ActivateFareResponse
import co.tallato.domain.model.activate_fare.FareActivationRequestBody
import co.tallato.domain.model.activate_fare.FareEventListResponse
import co.tallato.domain.model.common.Response

/**
 * Activating a fare on a fare medium, and the events a fare can be activated for.
 */
interface ActivateFareRepository {
    suspend fun activateFare(
        fareMediumUuid: String,
        fareActivationRequestBody: FareActivationRequestBody
    ): Response<ActivateFareResponse>

    suspend fun getFareEventList(queryParameters: Map<String, String>): Response<FareEventListResponse>
}

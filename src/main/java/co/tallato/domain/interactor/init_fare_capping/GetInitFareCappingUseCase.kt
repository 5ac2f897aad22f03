/*
 * Fetches a card's fare-capping progress straight from the coroutine API by fare medium id. The
 * response, whose data may be null, is returned unchanged.
 */
package co.tallato.domain.interactor.init_fare_capping

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.init_fare_capping.InitFareCappingData
import javax.inject.Inject

/**
 * Holds the card id that execute passes as the only argument to getInitFareCappings.
 */
class InitFareCappingRequestValues(val fareMediumId: String)

/** A card's fare-capping progress. */
class GetInitFareCappingUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<InitFareCappingRequestValues, InitFareCappingData?>(bmErrorHandler) {

    override suspend fun execute(params: InitFareCappingRequestValues): Response<InitFareCappingData?> =
        api.getInitFareCappings(params.fareMediumId)
}

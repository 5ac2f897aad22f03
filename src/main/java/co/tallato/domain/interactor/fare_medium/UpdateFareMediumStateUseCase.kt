/*
 * Wraps one repository call that sets a card's state by uuid and returns the response unchanged.
 * The error handler is only passed on to UseCaseV2.
 */
package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.FareMediumRepository
import javax.inject.Inject

/** Blocks (state 2) or unblocks (state 1) a card (PUT fare_media/{uuid}/state). */
class UpdateFareMediumStateUseCase @Inject constructor(
    private val repository: FareMediumRepository,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<UpdateFareMediumStateUseCase.UpdateFareMediumRequestValue, Any>(bmErrorHandler) {

    /**
     * This is an inner class, so a value can only be made through a use case instance, e.g.
     * useCase.UpdateFareMediumRequestValue(uuid, 2).
     */
    inner class UpdateFareMediumRequestValue(val fareMediumUuid: String, val newState: Int)

    override suspend fun execute(params: UpdateFareMediumRequestValue): Response<Any> =
        repository.updateFareMediumState(params.fareMediumUuid, params.newState)
}

/*
 * Removes a card through FareMediumRepository as a UseCaseV2 call; the nested holder carries only
 * the card uuid.
 */
package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.FareMediumRepository
import javax.inject.Inject

/** Removes a card from the user's account (DELETE fare_media/{uuid}). */
class RemoveFareMediumUseCase @Inject constructor(
    private val repository: FareMediumRepository,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<RemoveFareMediumUseCase.RemoveFareMediumRequestValue, Any>(bmErrorHandler) {

    /**
     * Plain holder for the uuid of the card to remove.
     */
    class RemoveFareMediumRequestValue(val fareMediumUuid: String)

    /**
     * The untyped Response is returned as it comes.
     */
    override suspend fun execute(params: RemoveFareMediumRequestValue): Response<Any> =
        repository.removeFareMedium(params.fareMediumUuid)
}

/*
 * Moves passes between cards. It splits TransferPassUseCaseValue into the source card id and a
 * TransferPassRequestData body for FareMediumRepository.
 */
package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.repository.FareMediumRepository
import javax.inject.Inject

/** Moves passes from one card to another (POST fare_media/{fare_medium_id}/transfer_passes). */
class TransferPassUseCase @Inject constructor(
    private val repository: FareMediumRepository,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<TransferPassUseCaseValue, Unit>(bmErrorHandler) {

    /**
     * Null ids become empty strings instead of failing here, so a missing id reaches the
     * repository as empty. The pass uuids go through unchanged.
     */
    override suspend fun execute(params: TransferPassUseCaseValue): Response<Unit> =
        repository.transferPass(
            params.fromFareMediumId ?: "",
            TransferPassRequestData(params.toFareMediumId ?: "", params.passUuids)
        )
}

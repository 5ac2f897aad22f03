/*
 * Moves stored value between cards by passing TransferBalanceRequestData straight to
 * FareMediumRepository.
 */
package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.FareMediumRepository
import javax.inject.Inject

/** Moves stored value from one card to another (POST fare_media/transfer_balance). */
class TransferBalanceUseCase @Inject constructor(
    private val repository: FareMediumRepository,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<TransferBalanceRequestData, Unit>(bmErrorHandler) {

    /**
     * The result is Response<Unit>, so a success carries no payload, only possible errors.
     */
    override suspend fun execute(params: TransferBalanceRequestData): Response<Unit> =
        repository.transferBalance(params)
}

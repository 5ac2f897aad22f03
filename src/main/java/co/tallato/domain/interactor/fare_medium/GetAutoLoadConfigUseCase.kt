/*
 * Reads the card load configuration from FareMediumRepository as a UseCaseV2 call that needs no
 * input.
 */
package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.FareMediumRepository
import javax.inject.Inject

/** The organization's load limits for a card, max_wallet_balance among them (GET fare_media/autoload_config). */
class GetAutoLoadConfigUseCase @Inject constructor(
    private val repository: FareMediumRepository,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, LoadConfig>(bmErrorHandler) {

    /**
     * params is Unit and is not read; the repository's Response is returned unchanged.
     */
    override suspend fun execute(params: Unit): Response<LoadConfig> = repository.getAutoLoadConfig()
}

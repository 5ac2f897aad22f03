/*
 * Suspends on paymentsRepository.linkCard and returns its Response unchanged, without mapping or
 * catching anything itself. The BmErrorHandler is only forwarded to the UseCaseV2 constructor.
 */
package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.payments.LinkCardRequest
import co.tallato.domain.repository.PaymentsRepository

/**
 *  Use case to link a card through the payments repository
 */
class LinkCardUseCase (
    private val paymentsRepository: PaymentsRepository,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<LinkCardRequest, BMResponse>(bmErrorHandler) {

    override suspend fun execute(linkCardRequest: LinkCardRequest): Response<BMResponse> {
        return paymentsRepository.linkCard(linkCardRequest)
    }
}

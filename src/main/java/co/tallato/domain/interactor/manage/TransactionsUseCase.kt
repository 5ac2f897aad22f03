/*
 * Fetches one page of a card's transactions through the API, passing the card id and page index as
 * they are.
 */
package co.tallato.domain.interactor.manage

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.TransactionsData
import javax.inject.Inject

/**
 * pageIndex counts from 0, so the second page is pageIndex 1. The value reaches getTransactions
 * unchanged.
 */
class TransactionRequestValues(val fareMediumId: String, val pageIndex: Int)

/** One page (from 0) of a card's transactions, newest first. */
class TransactionsUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<TransactionRequestValues, TransactionsData>(bmErrorHandler) {

    override suspend fun execute(params: TransactionRequestValues): Response<TransactionsData> =
        api.getTransactions(params.fareMediumId, params.pageIndex)
}

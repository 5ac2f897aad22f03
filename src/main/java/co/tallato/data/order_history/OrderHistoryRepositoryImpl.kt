/*
 * Serves pages of receipts by passing the paging and sort arguments to the ticketing API's orders
 * call. It returns the Deferred unchanged, with no caching.
 */
package co.tallato.data.order_history

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.repository.OrderHistoryRepository
import kotlinx.coroutines.Deferred

/** The order history, straight from the server. */
class OrderHistoryRepositoryImpl(private val coroutineOvertureApi: CoroutineOvertureApi) : OrderHistoryRepository {
    /**
     * The server's errors stay inside the BMResponse for the caller to check.
     */
    override fun getReceiptsAsync(perPage: Int, pageNo: Int, sortBy: String, order: String): Deferred<BMResponse> =
        coroutineOvertureApi.getReceiptsAsync(perPage, pageNo, sortBy, order)
}

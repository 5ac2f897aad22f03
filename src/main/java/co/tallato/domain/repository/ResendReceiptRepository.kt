package co.tallato.domain.repository

import co.tallato.domain.model.common.BMResponse
import kotlinx.coroutines.Deferred

/**
 * Sends an order's receipt to the user's email again.
 */
interface ResendReceiptRepository {
    fun resendReceiptAsync(orderUUID: String): Deferred<BMResponse>
}

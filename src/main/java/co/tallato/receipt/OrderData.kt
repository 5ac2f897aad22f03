/*
 * Holds one receipt entry: a type (1 shown as a sale, anything else as a refund), a timestamp
 * string, payments, ticket lines, and integer amounts.
 */
package co.tallato.receipt

import co.tallato.sdk.model.common.Payment
import co.tallato.widgets.util.ConsolidatedTicket

data class OrderData(
        val type: Int,
        var dateTime: String? = null,
        val payments: MutableList<Payment> = mutableListOf(),
        val orderItemList: MutableList<ConsolidatedTicket> = mutableListOf(),
        var discount: Int = 0,
        var subTotal: Int = 0,
        var total: Int = 0,
        val paymentStatus: String?
)

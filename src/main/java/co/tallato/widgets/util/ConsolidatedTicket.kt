package co.tallato.widgets.util

/** One line of a receipt: the product's name, the line's price (cents), the quantity and the route. */
data class ConsolidatedTicket(
    val name: String?,
    val price: Int,
    val quantity: Int,
    val originDest: String?
)

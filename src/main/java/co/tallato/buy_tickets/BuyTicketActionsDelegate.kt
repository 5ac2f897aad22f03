package co.tallato.buy_tickets

/** What a product card asks of its screen: the line at this position changed, or is to go. */
interface BuyTicketActionsDelegate {
    fun updateItem(position: Int)

    fun removeItem(position: Int)
}

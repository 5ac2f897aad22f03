package co.tallato.use_tickets

/**
 * Pieces the Use Tickets screens share.
 */
object UseTicketsUIComponent {

    /** Told when the number of unread notifications changes (the toolbar badge). */
    interface NotificationsListener {
        fun onUnreadNotificationsCountChanged(count: Int)
    }
}

package co.tallato.use_tickets

/**
 * A fragment in UseTicketsActivity's container that takes part in back handling.
 */
interface BackHandler {
    fun onBackPressed(): Boolean
}

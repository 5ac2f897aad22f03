package co.tallato.data.activate_fare.local

/**
 * The local side of fare activation. Activation always goes to the server, so nothing is kept
 * here.
 */
interface ActivateFareLocalEntityStore

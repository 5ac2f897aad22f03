/*
 * Pairs a fare medium UUID with the fare activation body to send for it.
 */
package co.tallato.domain.model.activate_fare

data class FareActivationRequestValues(val fareMediumUuid: String, val fareActivationRequestBody: FareActivationRequestBody)

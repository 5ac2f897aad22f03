package co.tallato.domain.model.fare_medium

/**
 * Pairs each fare state with the lowercase string kept in value.
 */
enum class ActiveFareType(val value: String) {
    PASS_ACTIVATION("pass_activation"),
    TAP_DEDUCTION("tap_deduction"),
    FREE_RIDE("free_ride"),
    INACTIVE("in_active")
}

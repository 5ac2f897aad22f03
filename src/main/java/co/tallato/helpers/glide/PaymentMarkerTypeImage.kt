/*
 * Model naming a payment marker type; equals, hashCode and toString all use only that string.
 */
package co.tallato.helpers.glide

/**
 * The no-arg constructor leaves paymentMarkerType unset, and reading it then throws.
 */
class PaymentMarkerTypeImage() {
    lateinit var paymentMarkerType: String
        private set

    constructor(paymentMarkerType: String) : this() {
        this.paymentMarkerType = paymentMarkerType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentMarkerTypeImage) return false

        if (paymentMarkerType != other.paymentMarkerType) return false

        return true
    }

    override fun hashCode(): Int = paymentMarkerType.hashCode()

    override fun toString(): String = "PaymentMarkerTypeImage(paymentMarkerType=$paymentMarkerType)"
}

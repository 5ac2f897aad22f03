package co.tallato.sdk.model.payment_methods

import android.os.Parcelable

/**
 * Common type of the payment methods a user can pick (cards, PayPal, Google Pay, DotPay, InComm)
 * and of the header rows shown among them.
 */
abstract class AbstractPaymentMethod : Parcelable

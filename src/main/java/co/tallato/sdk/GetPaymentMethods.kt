package co.tallato.sdk

import rx.Subscription

/** A payment-methods request in flight (BMNetwork.getPaymentMethods); unSubscribe drops its answer. */
class GetPaymentMethods(private val subscription: Subscription) {
    fun unSubscribe() {
        subscription.unsubscribe()
    }
}

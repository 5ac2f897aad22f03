/*
 * Connects the user's PayPal account through Braintree in two steps, exposing each result as
 * LiveData. getPayPalTokenLiveData fetches a client token into payPalClientToken for the PayPal
 * flow. That flow yields a nonce, which sendPayPalNonceToServer posts to either the v2
 * payment-method endpoint or the legacy PayPal endpoint and reports as true or false in
 * sentNonceToServerResult. Every request shares one CompositeSubscription, which onCleared
 * empties.
 */
package co.tallato.addPaymentMethods

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.tallato.domain.interactor.payments.AddPayPalAccountUseCase
import co.tallato.domain.interactor.payments.AddPayPalAccountUseCaseValue
import co.tallato.domain.interactor.payments.AddPaymentMethodV2UseCase
import co.tallato.domain.interactor.product.GetPayPalTokenRequestValue
import co.tallato.domain.interactor.product.order.paypal.GetPayPalTokenUseCase
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod
import co.tallato.sdk.post_body.PostPaymentMethod

import com.google.gson.JsonObject

import rx.subscriptions.CompositeSubscription

import timber.log.Timber

class AddPaymentMethodsViewModel(
    private val confHelper: ConfHelper,
    private val payPalTokenUseCase: GetPayPalTokenUseCase,
    private val addPayPalAccountUseCase: AddPayPalAccountUseCase,
    private val addPaymentMethodV2UseCase: AddPaymentMethodV2UseCase
) : ViewModel() {

    /**
     * Set only on success; a failed token request is just logged, so observers receive nothing and
     * keep waiting.
     */
    val payPalClientToken: MutableLiveData<String> = MutableLiveData()
    val sentNonceToServerResult = MutableLiveData<Boolean>()
    /**
     * Holds every request started here so onCleared can unsubscribe them together.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Each call starts a fresh request; calling it twice makes two requests, and each success
     * overwrites the token.
     */
    fun getPayPalTokenLiveData() {
        MutableLiveData<String>().apply {
            subscriptions.add(payPalTokenUseCase.getObservable(GetPayPalTokenRequestValue()).subscribe(
                    { result: String ->
                        payPalClientToken.value = result
                    },
                    { error: Throwable ->
                        Timber.e(error)
                    }
            ))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Unsubscribes every request still in flight so no callback writes to LiveData after the
        // ViewModel is gone.
        subscriptions.clear()
    }

    fun sendPayPalNonceToServer(nonce: String) {
        // This config flag alone picks the request shape and use case; both branches report
        // through the same LiveData.
        if (confHelper.isV2PaymentMethodsEnabled) {
            // Wraps the nonce as a Braintree PayPal method in the v2 body; the other constructor
            // arguments are fixed values.
            val postPaymentMethod = PostPaymentMethod(false, false, false, null, BraintreePaypalPaymentMethod(nonce))
            val paymentMethodV2UseCaseValue = AddPaymentMethodV2UseCase.AddPaymentMethodUseCaseValue(postPaymentMethod)
            // toSingle expects exactly one emission, so an empty or multi-item stream lands in the
            // error branch and reports false.
            subscriptions.add(addPaymentMethodV2UseCase.getObservable(paymentMethodV2UseCaseValue).toSingle()
                    .subscribe(
                            {
                                sentNonceToServerResult.value = true
                            },
                            { error ->
                                Timber.e(error)
                                sentNonceToServerResult.value = false
                            }
                    ))

        } else {
            // The legacy call takes a raw JSON body holding only the nonce under
            // braintree_payment_method_nonce.
            val cardPayload = JsonObject().apply {
                addProperty("braintree_payment_method_nonce", nonce)
            }
            val addPayPalAccountUseCaseValue = AddPayPalAccountUseCaseValue(cardPayload)
            subscriptions.add(addPayPalAccountUseCase.getObservable(addPayPalAccountUseCaseValue).toSingle()
                    .subscribe(
                            {
                                sentNonceToServerResult.value = true
                            },
                            { error ->
                                Timber.e(error)
                                sentNonceToServerResult.value = false
                            }
                    ))
        }

    }

}

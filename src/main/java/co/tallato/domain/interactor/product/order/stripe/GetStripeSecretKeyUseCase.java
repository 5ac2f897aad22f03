/*
 * Derives the client secret and publishable key for a Stripe payment by reusing the make-payment
 * use case's observable. It switches delivery to the inherited observeScheduler and reads both
 * values out of the response's payment map.
 */
package co.tallato.domain.interactor.product.order.stripe;

import android.app.Application;

import co.tallato.domain.interactor.UseCase;
import co.tallato.domain.interactor.product.order.MakePaymentRequestValues;
import co.tallato.domain.interactor.product.order.MakePaymentUseCase;
import co.tallato.domain.model.common.BMResponse;
import co.tallato.domain.repository.ProductRepository;

import java.util.Map;

import rx.Observable;
import rx.Scheduler;

public class GetStripeSecretKeyUseCase extends UseCase<MakePaymentRequestValues, GetStripeSecretKeyUseCase.ReturnValue, ProductRepository> {
    private final MakePaymentUseCase makePaymentUseCase;

    public GetStripeSecretKeyUseCase(ProductRepository orderRepository, Scheduler threadExecutor, Scheduler postExecutionThread, Application applicationContext, MakePaymentUseCase makePaymentUseCase) {
        super(orderRepository, threadExecutor, postExecutionThread, applicationContext);
        this.makePaymentUseCase = makePaymentUseCase;
    }

    @Override
    protected Observable<ReturnValue> buildObservable(MakePaymentRequestValues requestValues) {
        return makePaymentUseCase.buildObservable(requestValues)
                .observeOn(observeScheduler)
                .map((BMResponse com) -> (Map) com.getData().getPayment())
                .map(paymentObject -> {
                    // Both values default to empty strings when the map is null or empty; a
                    // non-empty map that lacks a key yields null for that value instead.
                    String[] paymentData = new String[]{"",""};
                    if (paymentObject != null && paymentObject.size() > 0) {
                        paymentData[0] = (String) paymentObject.get("client_secret");
                        paymentData[1] = (String) paymentObject.get("publishable_key");
                    }
                    return new ReturnValue(paymentData[0], paymentData[1]);
                });
    }

    /**
     * Immutable pair of the two strings handed to subscribers.
     */
    public static class ReturnValue {
        public final String clientSecret;
        public final String publishableKey;

        public ReturnValue(String clientSecret, String publishableKey) {
            this.clientSecret = clientSecret;
            this.publishableKey = publishableKey;
        }
    }
}

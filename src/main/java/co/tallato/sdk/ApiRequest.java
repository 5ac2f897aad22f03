package co.tallato.sdk;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * A running request of the SDK that logout can cancel. The request is registered with
 * TallatoSDK while it runs.
 */
public abstract class ApiRequest {
    private Subscription subscription;

    /**
     * Registers this request, then subscribes the subscriber to the call; the request leaves the
     * register when the call ends either way.
     */
    protected <T> void run(Observable<T> call, Subscriber<T> subscriber) {
        TallatoSDK.addApiRequest(this);
        subscription = call
                .doOnTerminate(() -> TallatoSDK.removeApiRequest(this))
                .subscribe(subscriber);
    }

    /**
     * Stops the request; its result is no longer delivered. The request stays registered, so
     * cancelling while iterating the registered requests is safe.
     */
    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}

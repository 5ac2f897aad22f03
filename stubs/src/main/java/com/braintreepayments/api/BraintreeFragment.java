// Stand-in for the Braintree Android SDK (v3) BraintreeFragment, which no registry here serves: the
// client that PayPal requests run through. Braintree is a billing service, so this stand-in never
// reaches PayPal: every request ends as cancelled, with no payment-method nonce.
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeListener;

import java.util.ArrayList;
import java.util.List;

public class BraintreeFragment {
    private final List<BraintreeListener> listeners = new ArrayList<>();

    private BraintreeFragment() {
    }

    /** A client for the given client token (the host activity is not used by the stand-in). */
    public static BraintreeFragment newInstance(Object activity, String authorization) {
        return new BraintreeFragment();
    }

    public <T extends BraintreeListener> void addListener(T listener) {
        listeners.add(listener);
    }

    void postCancel(int requestCode) {
        for (BraintreeListener listener : listeners) {
            if (listener instanceof BraintreeCancelListener) {
                ((BraintreeCancelListener) listener).onCancel(requestCode);
            }
        }
    }
}

// Stand-in for the Braintree Android SDK (v3) PayPal entry point: a billing agreement request ends
// at once as cancelled (no nonce), as PayPal is an outside billing service not reached here.
package com.braintreepayments.api;

import com.braintreepayments.api.models.PayPalRequest;

public final class PayPal {
    /** The request code that BraintreeCancelListener.onCancel gets for PayPal. */
    public static final int PAYPAL_REQUEST_CODE = 13591;

    private PayPal() {
    }

    public static void requestBillingAgreement(BraintreeFragment fragment, PayPalRequest request) {
        fragment.postCancel(PAYPAL_REQUEST_CODE);
    }
}

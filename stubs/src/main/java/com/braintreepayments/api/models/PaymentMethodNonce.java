// Stand-in for the Braintree Android SDK (v3) PaymentMethodNonce: the one-time token a payment
// method gives (never made by the stand-in, whose requests end cancelled).
package com.braintreepayments.api.models;

public class PaymentMethodNonce {
    private final String nonce;

    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}

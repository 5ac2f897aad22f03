// Stand-in for the Braintree Android SDK (v3) PayPalRequest: a billing agreement request.
package com.braintreepayments.api.models;

public class PayPalRequest {
}

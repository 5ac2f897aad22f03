// Stand-in for the Braintree Android SDK (v3) listener marker interface.
package com.braintreepayments.api.interfaces;

public interface BraintreeListener {
}

// Stand-in for the Braintree Android SDK (v3) cancel callback.
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener extends BraintreeListener {
    void onCancel(int requestCode);
}

/*
 * Gson fills these holders from the server's payment_methods object. Each field maps to one JSON
 * key and stays null when that key is absent. BMNetwork.getPaymentMethods copies them one by one
 * into a Data.
 */
package co.tallato.sdk.model.payment_methods

import com.google.gson.annotations.SerializedName

/**
 * The user's saved payment methods as the server lists them (data.payment_methods).
 */
class PaymentMethods {
    @SerializedName("cards")
    var cards: List<Card>? = null

    @SerializedName("stored_wallets")
    var storedWallets: List<Wallet>? = null

    @SerializedName("paypal_accounts")
    var payPalAccounts: PayPalAccounts? = null

    @SerializedName("ideal")
    var ideal: co.tallato.sdk.post_body.Ideal? = null

    @SerializedName("google_pay")
    var googlePay: GooglePay? = null

    @SerializedName("dot_pay")
    var dotPay: DotPay? = null

    @SerializedName("pay_near_me")
    var payNearMe: co.tallato.sdk.post_body.PayNearMe? = null

    @SerializedName("incomm")
    var incomm: Incomm? = null
}

/** The user's PayPal accounts saved through Braintree. */
class PayPalAccounts {
    /**
     * PayPal accounts arrive nested one level deeper, under
     * paypal_accounts.braintree_paypal_payment_methods.
     */
    @SerializedName("braintree_paypal_payment_methods")
    var braintreePaypalPaymentMethods: List<BraintreePaypalPaymentMethod>? = null
}

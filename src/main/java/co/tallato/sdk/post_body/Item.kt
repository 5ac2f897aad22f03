package co.tallato.sdk.post_body

import com.google.gson.annotations.SerializedName

/** One order line: the product, its unit price in cents and the quantity. */
class Item {
    @SerializedName("product_uuid")
    var productUuid: String? = null

    @SerializedName("price")
    var price: Int = 0

    @SerializedName("qty")
    var qty: Int = 0

    @SerializedName("create_subscription")
    var createSubscription: Boolean = false
}

/** The iDEAL bank chosen for a payment. */
data class Ideal(@SerializedName("issuer_id") val issuerId: String?)

/** PayNearMe as the order's payment (cash at a retailer). */
class PayNearMe

/** One payment of an order: a stored card (with the CVV when asked for), iDEAL, a wallet or PayPal (its nonce). */
class Payment {
    @SerializedName("card_uuid")
    var cardUuid: String? = null

    @SerializedName("cvv")
    var cvv: String? = null

    @SerializedName("wallet_uuid")
    var walletUuid: String? = null

    @SerializedName("amount")
    var amount: Int = 0

    @SerializedName("ideal")
    var ideal: Ideal? = null

    @SerializedName("payment_method_nonce")
    var paymentMethodNonce: String? = null
}

/** How an order is paid; the name is what the server receives. */
enum class PaymentTypes {
    STORED_CARD, GOOGLE_PAY, PAYPAL, WALLET, IDEAL, DOT_PAY, PAY_NEAR_ME, INCOMM, STRIPE, VOUCHER_CODE, FREE
}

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
}

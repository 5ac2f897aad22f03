/*
 * Holds the fields Gson writes as the order JSON, each key set by @SerializedName.
 * PurchaseRequestValues fills all of them except returnUrl.
 */
package co.tallato.domain.interactor.product.order

import co.tallato.sdk.post_body.Item
import co.tallato.sdk.post_body.Payment
import com.google.gson.annotations.SerializedName

/** An order as the server receives it: its lines, how it is paid, the promo code and totals (cents). */
class OrderBody {
    @SerializedName("items")
    var items: List<Item> = emptyList()

    @SerializedName("payment_type")
    var paymentType: String? = null

    @SerializedName("payments")
    var payments: List<Payment> = emptyList()

    @SerializedName("promo_code")
    var promoCode: String? = null

    /**
     * This is a whole number: PurchaseRequestValues rounds the adjusted price, so 12.5 becomes 13.
     */
    @SerializedName("total")
    var total: Int = 0

    @SerializedName("topup")
    var topup: Int = 0

    @SerializedName("fare_media_id")
    var fareMediaId: String? = null

    @SerializedName("storage_location")
    var storageLocation: Int = 0

    @SerializedName("purchase_reference")
    var purchaseReference: String? = null

    /**
     * For a property named isSplitPayment, Kotlin's Java setter is setSplitPayment, which is the
     * name PurchaseRequestValues calls.
     */
    @SerializedName("is_split_payment")
    var isSplitPayment: Boolean = false

    @SerializedName("device_identifier")
    var deviceIdentifier: String? = null

    @SerializedName("card_owner_alias")
    var cardOwnerAlias: String? = null

    @SerializedName("return_url")
    var returnUrl: String? = null
}

package co.tallato.sdk.model.common

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One order of the user's history, as its receipt shows it: type 1 is a sale, anything else a
 * refund; amounts are in cents.
 */
@Parcelize
data class Order(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("order_number") val orderNumber: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("type") val type: Int = 1,
    @SerializedName("payment_type") val paymentType: String? = null,
    @SerializedName("payment_status") val paymentStatus: String? = null,
    @SerializedName("items") val items: List<OrderItem> = emptyList(),
    @SerializedName("payments") val payments: List<Payment> = emptyList(),
    @SerializedName("subtotal") val subtotal: Int = 0,
    @SerializedName("discount") val discount: Int = 0,
    @SerializedName("total") val total: Int = 0
) : Parcelable

/** An order line: the product's name, the line's price and the quantity. */
@Parcelize
data class OrderItem(
    @SerializedName("name") val name: String? = null,
    @SerializedName("price") val price: Int = 0,
    @SerializedName("quantity") val quantity: Int = 1,
    @SerializedName("origin_destination") val originDestination: String? = null
) : Parcelable

/** How (part of) an order was paid: the card's brand and last four digits, and the amount. */
@Parcelize
data class Payment(
    @SerializedName("card_type") val cardType: String = "",
    @SerializedName("amount") val amount: Int = 0,
    @SerializedName("card_last_four") val cardLastFour: String? = null
) : Parcelable

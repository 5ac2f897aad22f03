package co.tallato.domain.model.order

import co.tallato.sdk.post_body.Item
import com.google.gson.annotations.SerializedName

/** A promo code request: the code with the order's total and its lines (or the total alone for a load). */
class ApplyPromoCode {
    @SerializedName("offer_code_text")
    var offerCodeText: String? = null

    @SerializedName("total")
    var total: String? = null

    @SerializedName("items")
    var items: List<Item>? = null
}

/** The offer a promo code unlocks: how much it takes off each product. */
data class OfferServe(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("offer_code_text") val offerCodeText: String? = null,
    @SerializedName("offer_config") val offerConfig: OfferConfig? = null
)

/** usageType MULTIPLE_PRODUCT_USAGE takes the adjustment off every unit, otherwise once per line. */
data class OfferConfig(
    @SerializedName("price_adjustments") val priceAdjustments: List<PriceAdjustment>? = null,
    @SerializedName("usage_type") val usageType: String? = null
)

/** The amount (cents) taken off the product. */
data class PriceAdjustment(
    @SerializedName("product_uuid") val productUuid: String? = null,
    @SerializedName("adjusted_price") val adjustedPrice: Double? = null
)

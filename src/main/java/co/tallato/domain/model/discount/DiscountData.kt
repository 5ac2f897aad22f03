package co.tallato.domain.model.discount

import com.google.gson.annotations.SerializedName

/** What the server is asked to discount: the order's total and its product uuids. */
data class DiscountCalculationRequest(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("product_uuids") val productUuids: List<String> = emptyList()
)

/** The order's total before and after the discounts the offers give. */
data class DiscountData(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("discount") val discount: Int = 0,
    @SerializedName("discounted_total") val discountedTotal: Int = 0
)

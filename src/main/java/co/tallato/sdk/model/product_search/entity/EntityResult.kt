package co.tallato.sdk.model.product_search.entity

import com.google.gson.annotations.SerializedName

/**
 * A product found in the store, as put in the cart: its uuid, name, unit sale price in cents and
 * the quantity chosen.
 */
data class EntityResult(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("sale_price") val salePrice: Int = 0,
    @SerializedName("quantity") var quantity: Int = 1
)

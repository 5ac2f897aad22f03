package co.tallato.sdk.model.product_search.entity

import co.tallato.domain.model.store.filter.AppliedFilter
import com.google.gson.annotations.SerializedName

/**
 * A product found in the store, as put in the cart: its uuid, name, unit sale price in cents and
 * the quantity chosen, with the organization selling it, the filter values it carries and its
 * cart settings (auto-renew, the most that one order may hold).
 */
data class EntityResult(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("sale_price") val salePrice: Int = 0,
    @SerializedName("quantity") var quantity: Int = 1,
    @SerializedName("description") val description: String? = null,
    @SerializedName("organization") val organization: EntityOrganization? = null,
    @SerializedName("applied_filters") val appliedFilters: List<AppliedFilter>? = null,
    @SerializedName("input_fields") val inputFields: InputFields? = null,
    @SerializedName("is_subscription_enabled") val isSubscriptionEnabled: Boolean = false,
    @SerializedName("create_subscription") var createSubscription: Boolean = false,
    @SerializedName("max_quantity_for_purchase") val maxQuantityForPurchase: Int = 0,
    @SerializedName("promo_code_from_deeplink") var promoCodeFromDeeplink: String? = null
) {
    fun hasInputFields(): Boolean = inputFields != null

    /** The value of the product's filter with this key (long or short name), or null. */
    fun getAppliedFilters(key: String, displayLongName: Boolean): String? =
        appliedFilters?.firstOrNull { it.key == key }?.let { if (displayLongName) it.longName else it.shortName }
}

data class EntityOrganization(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("legacy_uuid") val legacyUuid: String? = null
)

/** What the rider enters for a parking product. */
data class InputFields(
    @SerializedName("license_plate_number") val licensePlateNumber: String? = null,
    @SerializedName("spot_number") val spotNumber: String? = null
)

/** A product search's answer (data.entity_results). */
data class EntityResults(
    @SerializedName("entity_results") val entityResults: List<EntityResult> = emptyList()
)

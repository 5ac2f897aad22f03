package co.tallato.domain.model.subscriptions

import com.google.gson.annotations.SerializedName

/** A pass bought with auto-renewal: it is bought again on next_renewal_date until cancelled. */
data class Subscription(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("product_name") val productName: String?,
    @SerializedName("fare_medium_id") val fareMediumId: String?,
    @SerializedName("next_renewal_date") val nextRenewalDate: String?,
    @SerializedName("amount") val amount: Int?
)

package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * The API clients of the organization; this app is the customer mobile one.
 */
data class Clients(
    @SerializedName("customer_mobile")
    val customerMobile: CustomerMobile = CustomerMobile()
)

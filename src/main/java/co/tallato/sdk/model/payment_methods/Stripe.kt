package co.tallato.sdk.model.payment_methods

import com.google.gson.annotations.SerializedName

/** Stripe as a payment type the organization accepts (the payment sheet is Stripe's own). */
data class Stripe(@SerializedName("uuid") val uuid: String? = null)

/** An iDEAL bank the rider can pay through. */
data class Issuer(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null
)

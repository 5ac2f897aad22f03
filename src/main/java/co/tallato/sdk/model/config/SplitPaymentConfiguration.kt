package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/** Where one order may be paid with two methods: wallet loads, fare-medium loads, pass purchases. */
data class SplitPaymentConfiguration(
    @SerializedName("allow_wallet_reload") val isAllowWalletReload: Boolean = false,
    @SerializedName("allow_fare_media_reload") val isAllowFareMediaReload: Boolean = false,
    @SerializedName("allow_pass_purchase") val isAllowPassPurchase: Boolean = false
)

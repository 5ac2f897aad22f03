package co.tallato.domain.model.common

import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.manage.FareCategory
import co.tallato.sdk.model.common.Order
import co.tallato.sdk.model.payment_methods.Issuer
import co.tallato.sdk.model.payment_methods.PaymentMethods
import co.tallato.sdk.model.payment_methods.WalletLoadMoneyConfig
import com.google.gson.annotations.SerializedName

/**
 * The data part of a [BMResponse]. Each call fills only the fields it answers with.
 */
data class Data(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("order_uuid") val orderUuid: String? = null,
    @SerializedName("payment") val payment: Map<String, Any?>? = null,
    @SerializedName("result_code") val resultCode: String? = null,
    @SerializedName("ideal") val ideal: IdealIssuers? = null,
    @SerializedName("orders") val orders: List<Order>? = null,
    @SerializedName("wallet_load_money_config") val walletLoadMoneyConfig: WalletLoadMoneyConfig? = null,
    @SerializedName("fare_media") val fareMedia: List<FareMedium>? = null,
    @SerializedName("fare_categories") val fareCategories: List<FareCategory>? = null,
    @SerializedName("fare_medium") val fareMedium: FareMedium? = null,
    @SerializedName("payment_methods") val paymentMethods: PaymentMethods? = null,
    @SerializedName("incomm_store_list") val incommStoreList: List<co.tallato.domain.model.incomm.Incomm>? = null,
    @SerializedName("subscriptions") val subscriptions: List<co.tallato.domain.model.subscriptions.Subscription>? = null
)

/** The iDEAL banks a new order can be paid through (data.ideal). */
data class IdealIssuers(@SerializedName("issuers") val issuers: List<Issuer> = emptyList())

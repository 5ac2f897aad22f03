package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * The agency the app is built for, from assets/conf.json. Its uuid keys the remote-config rows.
 */
data class Organization(
    @SerializedName("uuid")
    val uuid: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("display_name")
    val displayName: String? = null,
    /** The purchase currency: its ISO code (e.g. "USD") and the symbol prices are shown with. */
    @SerializedName("purchase_currency_code")
    val purchaseCurrencyCode: String? = null,
    @SerializedName("purchase_currency_symbol")
    val purchaseCurrencySymbol: String? = null,
    /** The organization's Google Pay merchant id and payment gateway. */
    @SerializedName("google_pay_merchant_id")
    val googlePayMerchantId: String? = null,
    @SerializedName("google_pay_gateway")
    val googlePayGateway: String? = null,
    /** Whether every order must be paid with a payment method, even one with nothing to pay. */
    @SerializedName("is_payment_mandatory")
    val isPaymentMandatory: Boolean? = null,
    @SerializedName("short_display_name")
    val shortDisplayName: String? = null,
    @SerializedName("pass_configuration")
    val passConfiguration: PassConfiguration? = null,
    @SerializedName("is_elert_sdk_enabled")
    val isElertSdkEnabled: Boolean? = null,
    @SerializedName("app_rating_configuration")
    val appRatingConfiguration: AppRatingConfig? = null,
    @SerializedName("deeplink_configuration")
    val deeplinkConfiguration: DeeplinkConfiguration? = null,
    @SerializedName("security_question")
    val securityQuestion: SecurityQuestion? = null,
    @SerializedName("is_v2_payment_methods_enabled")
    val isV2PaymentMethodsEnabled: Boolean? = null
)

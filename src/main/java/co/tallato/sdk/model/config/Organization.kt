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

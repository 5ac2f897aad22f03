package co.tallato.sdk.model.common

import com.google.gson.annotations.SerializedName

/**
 * The data part of an SDK Response. Each call fills only the fields of its own reply.
 */
class Data {
    @JvmField
    @SerializedName("device_app_installation")
    var deviceAppInstallation: DeviceAppInstallation? = null

    @JvmField
    @SerializedName("user")
    var user: User? = null

    @JvmField
    @SerializedName("mfa_enrollment_status")
    var mfaEnrollmentStatus: Int? = null

    /** The signed-in user's organization (whether it requires a verified email). */
    @JvmField
    @SerializedName("organization_details")
    var organizationDetails: OrganizationDetails? = null

    /** The payment methods of the checkout screen, in the legacy shape (see BMNetwork.getPaymentMethods). */
    @JvmField
    @SerializedName("cards")
    var cards: List<co.tallato.sdk.model.payment_methods.Card>? = null

    @JvmField
    var paypalList: List<co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod>? = null

    @JvmField
    var ideal: co.tallato.sdk.post_body.Ideal? = null

    @JvmField
    var googlePay: co.tallato.sdk.model.payment_methods.GooglePay? = null

    @JvmField
    var dotPay: co.tallato.sdk.model.payment_methods.DotPay? = null

    @JvmField
    var payNearMe: co.tallato.sdk.post_body.PayNearMe? = null

    @JvmField
    var incomm: co.tallato.sdk.model.payment_methods.Incomm? = null

    @JvmField
    var storedWallets: List<co.tallato.sdk.model.payment_methods.Wallet>? = null
}

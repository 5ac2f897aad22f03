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

    @JvmField
    @SerializedName("organization_details")
    var organizationDetails: OrganizationDetails? = null
}

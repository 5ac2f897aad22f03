/*
 * Carries an organization's identifiers, full name, domain id, client id and an optional
 * email-verification flag, mapped from JSON by Gson and parceled field by field in declaration
 * order.
 */
package co.tallato.sdk.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OrganizationDetails(
    @SerializedName("organization_uuid") val organizationUUID: String,
    @SerializedName("organization_full_name") val organizationFullName: String,
    @SerializedName("organization_domain_id") val organizationDomainId: Long,
    @SerializedName("client_uuid") val clientUUID: String,
    @SerializedName("requires_email_verification") val requiresEmailVerification: Boolean?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OrganizationDetails> {
        override fun createFromParcel(parcel: Parcel): OrganizationDetails {
            return OrganizationDetails(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<OrganizationDetails?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, type: Int) {
        parcel.writeString(organizationUUID)
        parcel.writeString(organizationFullName)
        parcel.writeLong(organizationDomainId)
        parcel.writeString(clientUUID)
        requiresEmailVerification.let {
            // The inner writeInt(1) runs while the argument is evaluated, so the presence flag
            // lands before the value; null writes a single 0.
            parcel.writeInt(if (it == null) 0 else {
                parcel.writeInt(1)
                if (it) 1 else 0
            })
        }
    }

}

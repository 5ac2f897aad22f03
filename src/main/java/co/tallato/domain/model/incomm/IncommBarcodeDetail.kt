package co.tallato.domain.model.incomm

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The barcode a rider shows at a retailer to pay an InComm order in cash. */
@Parcelize
data class IncommBarcodeDetail(
    @SerializedName("account_number") val accountNumber: String? = null,
    @SerializedName("icon_url") val imageUrl: String? = null,
    @SerializedName("org_name") val organizationName: String? = null
) : Parcelable

package co.tallato.domain.model.fare_medium

import android.os.Parcelable
import co.tallato.domain.model.manage.FareCategory
import co.tallato.sdk.Theme
import co.tallato.sdk.model.common.BarcodeValidationV2
import com.google.gson.annotations.SerializedName
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A fare card of the user as the server lists it and the local cache keeps it: type 220 is a
 * virtual card, 223 a bank (EMV) card, anything else a physical card; state 1 is active, 2 blocked.
 * Amounts are in cents.
 */
@Parcelize
data class FareMedium(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("fare_medium_id") val fareMediumId: String? = null,
    @SerializedName("barcode_payload") val barcodePayload: String? = null,
    @SerializedName("active_fare_medium") val activeFareMedium: Boolean? = null,
    @SerializedName("download_time_ms") val downloadTimeMs: Long? = null,
    @SerializedName("viewed_time_ms") val viewedTimeMs: Long? = null,
    @SerializedName("printed_card_number") val printedCardNumber: String? = null,
    @SerializedName("state") val state: Int = 0,
    @SerializedName("institution_account_id") val institutionAccountId: String? = null,
    @SerializedName("stored_value") val storedValue: Int? = null,
    @SerializedName("image_path") val imagePath: String? = null,
    @SerializedName("pre_tax_balance") val preTaxBalance: Int? = null,
    @SerializedName("post_tax_balance") val postTaxBalance: Int? = null,
    @SerializedName("transfer_time") val transferTime: String? = null,
    @SerializedName("theme") var theme: Theme? = null,
    @SerializedName("fare_category") var fareCategory: FareCategory? = null,
    @SerializedName("bank_card_details") var bankCardDetails: BankCardDetails? = null,
    @SerializedName("barcode_payload_v2") var barcodePayloadV2: BarcodeValidationV2? = null,
    @SerializedName("transferable_balance") var transferableBalance: Int? = null,
    @SerializedName("remaining_transfer_count") var remainingTransferCount: Int? = null,
    @SerializedName("next_reset_in_days") var nextResetInDays: Int? = null
) : Parcelable {
    /** What the card holds, once loaded (GetFareMediumContents); not stored or parcelled. */
    @IgnoredOnParcel
    @Transient
    var fareMediumContents: FareMediumContents? = null

    /** Which visual validation colour the user last chose for this card; null until chosen. */
    @IgnoredOnParcel
    @SerializedName("primary_visual_validation_color")
    private var primaryVisualValidationColor: Boolean? = null

    /** The server's message about the card, sent when it has just been created; null otherwise. */
    @IgnoredOnParcel
    @SerializedName("display_message")
    var displayMessage: String? = null

    /** When the app last fetched this card from the server (the cache's download time). */
    val lastDownloadTime: Long?
        get() = downloadTimeMs

    fun isPrimaryVisualValidationColor(): Boolean? = primaryVisualValidationColor

    fun setPrimaryVisualValidationColor(isPrimary: Boolean) {
        primaryVisualValidationColor = isPrimary
    }
}

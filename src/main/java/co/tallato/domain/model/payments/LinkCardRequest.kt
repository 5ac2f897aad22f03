/*
 * Card-linking request that Gson serializes by @SerializedName key and Android can pass between
 * components as a Parcelable.
 */
package co.tallato.domain.model.payments

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class LinkCardRequest(
    @SerializedName("pan_number")
    var panNumber: String? = null,
    @SerializedName("bin")
    var bin: String? = null,
    @SerializedName("customer_uuid")
    var customerUuid: String? = null,
    @SerializedName("last_four")
    var lastFour: String? = null,
    @SerializedName("card_type")
    var cardType: String? = null,
    @SerializedName("expiry_date")
    var expiryDate: String? = null,
    @SerializedName("card_nick_name")
    var cardNickName: String? = null
) : Parcelable

/*
 * Holds a licence plate and spot number read from snake_case JSON keys, parcelable via @Parcelize.
 */
package co.tallato.sdk.model.subscriptions

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class InputFields(
    @SerializedName("license_plate_number") var licensePlateNumber: String? = null,
    @SerializedName("spot_number") var spotNumber: String? = null
) : Parcelable

/*
 * Holds remaining uses and remaining time, as a unit string plus a value, mapped from JSON and
 * parcelable.
 */
package co.tallato.sdk.model.subscriptions

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * No parameter has a default, so Kotlin callers must pass all three, though each may be null.
 */
@Parcelize
data class SubscriptionTriggers(
    @SerializedName("uses_remaining")
    @Expose var usesRemaining: Int?,
    @SerializedName("time_remaining_unit")
    @Expose var timeRemainingUnit: String?,
    @SerializedName("time_remaining_value")
    @Expose var timeRemainingValue: Int?
) : Parcelable

/*
 * Carries two subscription flags mapped from JSON, parcelable for passing between Android
 * components.
 */
package co.tallato.sdk.model.subscriptions

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Both flags default to false, so a no-argument constructor exists.
 */
@Parcelize
data class ProductSubscription(
    @SerializedName("subscription_allowed")
    @Expose
    var subscription_allowed: Boolean = false,

    @SerializedName("subscribed")
    @Expose
    var subscribed: Boolean = false
) : Parcelable

package co.tallato.sdk.post_body

import com.google.gson.annotations.SerializedName

/**
 * Model
 *
 */
data class StoredValue(
    @SerializedName("faremedia_id")
    var faremediaId: String,

    @SerializedName("amount")
    var amount: Int
)

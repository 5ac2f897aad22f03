package co.tallato.sdk.post_body

import com.google.gson.annotations.SerializedName

/**
 * Model
 *
 */
data class Search(
    @SerializedName("uuid")
    var uuid: List<String> = arrayListOf()
)

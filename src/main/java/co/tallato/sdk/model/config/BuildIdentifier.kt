/*
 * Holds one build's service, key, url, account, profile and target strings, each filled by Gson
 * from the JSON key given in its SerializedName annotation.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class BuildIdentifier(
    @SerializedName("service")
    val service: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("account")
    val account: String,
    @SerializedName("profile")
    val profile: String,
    @SerializedName("target")
    val target: String
)

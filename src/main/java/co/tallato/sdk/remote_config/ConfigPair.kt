package co.tallato.sdk.remote_config

import com.google.gson.annotations.SerializedName

/**
 * One remote-config setting as the server sends it (values are text, e.g. "true" or "4").
 */
data class ConfigPair(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String
)

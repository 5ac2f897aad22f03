/*
 * Top-level configuration payload in which only organization is required, while errors, domain,
 * clients and configuration have defaults for Kotlin callers that omit them.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class Conf(
    @SerializedName("errors")
    val errors: List<Any> = arrayListOf(),
    @SerializedName("domain")
    val domain: Domain? = null,
    @SerializedName("organization")
    val organization: Organization,
    @SerializedName("clients")
    val clients: Clients? = null,
    @SerializedName("configuration")
    val configuration: Configuration? = null
)

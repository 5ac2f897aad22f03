/*
 * Maps the snake_case client_id and organization_id JSON keys onto camelCase properties.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class Client(
    @SerializedName("client_id")
    val clientId: String,
    @SerializedName("organization_id")
    val organizationId: String
)

/*
 * Gson-mapped holder for a list of build identifiers, empty by default.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class Android(
    @SerializedName("build_identifiers")
    val buildIdentifiers: MutableList<BuildIdentifier> = mutableListOf()
)

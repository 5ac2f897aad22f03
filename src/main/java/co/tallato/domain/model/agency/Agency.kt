package co.tallato.domain.model.agency

import com.google.gson.annotations.SerializedName

/** One agency of a multi-agency organization, as the agency list shows it. */
data class Agency(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("name") val name: String,
    @SerializedName("logo_url") val logoUrl: String? = null
)

/** The organization's agencies. */
data class AgencyListResponse(@SerializedName("agencies") val agencies: List<Agency> = emptyList())

package co.tallato.domain.model.store.filter

import com.google.gson.annotations.SerializedName

/**
 * One store filter (e.g. the product type) with the values that the products on sale carry; a
 * value is sent back as it is among a search's applied filters.
 */
data class FilterResult(
    @SerializedName("filter_uuid") val filterUuid: String,
    @SerializedName("name") val name: String,
    @SerializedName("key") val key: String,
    @SerializedName("values") val values: List<AppliedFilter> = emptyList()
)

/** A filter search's answer (data.filter_results). */
data class FilterResults(
    @SerializedName("filter_results") val filterResults: List<FilterResult> = emptyList()
)

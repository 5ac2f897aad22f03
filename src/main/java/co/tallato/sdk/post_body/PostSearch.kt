/*
 * Request body for a search: a return value, applied filters, sort and keyword entries, which Gson
 * serializes under snake_case keys. childOrganizationUuid is @Transient, so Gson leaves it out of
 * the JSON.
 */
package co.tallato.sdk.post_body

import co.tallato.domain.model.store.filter.AppliedFilter

import com.google.gson.annotations.SerializedName

data class PostSearch(
    @SerializedName("return")
    var _return: String? = null,
    @SerializedName("applied_filters")
    var appliedFilters: MutableList<AppliedFilter> = mutableListOf(),
    @SerializedName("sort")
    var sort : MutableList<Sort> = mutableListOf(),
    @SerializedName("faremedia_id")
    var fareMediaId : String? = "",
    @SerializedName("keyword_search")
    var search: MutableList<Search> = mutableListOf(),
    @Transient
    var childOrganizationUuid : String? = null
)

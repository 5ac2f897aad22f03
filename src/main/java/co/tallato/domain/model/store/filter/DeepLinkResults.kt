/*
 * Wraps the list of filter details returned under deep_link_results.
 */
package co.tallato.domain.model.store.filter

import com.google.gson.annotations.SerializedName

data class DeepLinkResults (
        @SerializedName("deep_link_results") val deepLinkResults: List<FilterDetails>
)

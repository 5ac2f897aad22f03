/*
 * One labelled, keyed entry whose natural order follows orderNumber, so a list of these items can
 * be sorted directly.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class DataScreenItem(
    @SerializedName("label")
    val label: String,
    @SerializedName("order_number")
    val orderNumber: Int,
    @SerializedName("key")
    val key: String
) : Comparable<DataScreenItem> {
    /**
     * Sorts ascending by orderNumber, e.g. 2 before 5; ties compare as 0.
     */
    override fun compareTo(other: DataScreenItem): Int {
        // Int.compareTo is used instead of subtraction, which could overflow for extreme values.
        return orderNumber.compareTo(other.orderNumber)
    }
}

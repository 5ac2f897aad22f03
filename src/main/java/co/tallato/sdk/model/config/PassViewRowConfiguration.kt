/*
 * Holds three RowType values for one pass view row, each read from its own JSON key.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class PassViewRowConfiguration(
    @SerializedName(value = "double_item_row_type")
    var doubleItemRowType: RowType,

    @SerializedName(value = "origin_destination_item_row_type")
    var originDestinationItemRowType: RowType,

    @SerializedName(value = "single_item_row_type")
    val singleItemRowType: RowType
)

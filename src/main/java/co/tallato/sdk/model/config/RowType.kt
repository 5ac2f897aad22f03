/*
 * Describes one configurable row read from JSON through Gson's SerializedName keys: a row number
 * and either a single item key or a left and right pair of item keys. The companion holds string
 * constants, most of them in the same lowercase snake_case style as the JSON keys.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a JSON object that lacks a key leaves null for item, 0 for
 * rowNumber and an empty string for leftItem and rightItem. Only item and rowNumber can be changed
 * after the row is built.
 */
data class RowType(
    @SerializedName("item")
    var item: String? = null,
    @SerializedName("row_number")
    var rowNumber: Int = 0,
    @SerializedName("left_item")
    val leftItem: String = "",
    @SerializedName("right_item")
    val rightItem: String = ""
) {
    companion object {
        const val UNATTACHED = "unattached"

        const val SERIAL_NUMBER = "serial_number"
        const val EXPIRATION = "expiration"
        const val LAST_UPDATED = "last_updated"
        const val AGENCY_IMAGE = "agency_image"
        const val PRODUCTS_AVAILABLE = "products_available"
        const val ACTIVE_FARE = "active_fare"

        const val REMAINING_USES = "remaining_uses"
        const val STORED_VALUE = "stored_value"
        const val ORIGIN_NAME = "origin_name"
        const val DESTINATION_NAME = "destination_name"
        const val DISPLAY_NAME = "display_name"
        const val PASS_STATUS = "pass_status"
        const val RIDER_TYPE = "rider_type"
        const val ITINERARY_SHORT = "itinerary_short"
        const val PASS_DISPLAY_NAME = "pass_display_name"
        const val ABSOLUTE_PASS_DELETION_DATE_TIME = "absolute_pass_deletion_date_time"
        const val RELATIVE_PASS_DELETION_DATE_TIME = "relative_pass_deletion_date_time"
        const val TRANSFER_TIME = "transfer_time"

        const val ORIGIN_ZONE = "origin_zone"
        const val DESTINATION_ZONE = "destination_zone"

        const val DUMMY = "dummy"
        const val ZONES = "zones"

        const val ORIGIN_CODE = "origin_code"
        const val DESTINATION_CODE = "destination_code"

        // Attributes
        const val ORIGIN_ATTRIBUTE_NAME = "origin"
        const val DESTINATION_ATTRIBUTE_NAME = "destination"

        /**
         * These two values are uppercase, unlike every other value in this companion.
         */
        const val IMAGE = "IMAGE"
        const val FARE_PRODUCTS = "FARE_PRODUCTS"
    }
}

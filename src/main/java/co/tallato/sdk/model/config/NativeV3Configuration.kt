package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * How the native V3 ticket screen is laid out: the titles around the ticket (subtitles and
 * indicator text per locale tag), the data screen items, the indicator and the countdown.
 */
data class NativeV3Configuration(
    @SerializedName("header_left_title")
    val headerLeftTitle: String?,
    @SerializedName("header_right_title")
    val headerRightTitle: String?,
    @SerializedName("center_title")
    val centerTitle: String?,
    @SerializedName("footer_title")
    val footerTitle: String?,
    @SerializedName("footer_title_secondary")
    val footerTitleSecondary: String?,
    @SerializedName("footer_subtitle")
    val footerSubtitle: Map<String, String>?,
    @SerializedName("footer_subtitle_secondary")
    val footerSubtitleSecondary: Map<String, String>?,
    @SerializedName("data_screen_items")
    val dataScreenItems: List<ActiveTicketCarouselScreenData>?,
    @SerializedName("indicator_duration")
    val indicatorDuration: Int,
    @SerializedName("indicator_color")
    val indicatorColor: IndicatorData?,
    @SerializedName("indicator_text")
    val indicatorText: Map<String, String>?,
    @SerializedName("display_countdown")
    val displayCountdown: Boolean,
    @SerializedName("show_numeric_quantity_for_single_pass")
    val showNumericQuantityForSinglePass: Boolean,
    @SerializedName("default_active_ticket_screen")
    val defaultActiveTicketScreen: String?
)

/*
 * Deserializes a `NativeV3Configuration` for Gson. It first tries a plain reflective Gson mapping
 * onto the requested type. If that throws, it re-reads the element as an `org.json` `JSONObject`
 * and builds the object field by field from snake_case keys. `parse` turns any failure into null
 * rather than throwing.
 */
package co.tallato.sdk.serializers

import co.tallato.sdk.model.config.ActiveTicketCarouselScreenData
import co.tallato.sdk.model.config.IndicatorData
import co.tallato.sdk.model.config.NativeV3Configuration
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.lang.reflect.Type

class NativeV3ConfigSerializer : JsonDeserializer<NativeV3Configuration?> {

    /**
     * Missing keys fall back to the `opt*` defaults: an empty string, 0, or false.
     */
    private fun parse(jsonObject: JSONObject): NativeV3Configuration? {
        return try {
            val gson = Gson()
            val headerLeftTitle = jsonObject.optString("header_left_title")
            val headerRightTitle = jsonObject.optString("header_right_title")
            val centerTitle = jsonObject.optString("center_title")
            val footerTitle = jsonObject.optString("footer_title")
            val footerTitleSecondary = jsonObject.optString("footer_title_secondary")
            // A plain string becomes a one-entry locale map. For example,
            // `"footer_subtitle":"Tap"` gives `{"en-US": "Tap"}`.
            val footerSubtitle = mapOf("en-US" to jsonObject.optString("footer_subtitle"))
            val footerSubtitleSecondary = mapOf("en-US" to jsonObject.optString("footer_subtitle_secondary"))
            val dataScreenItemsType = object : TypeToken<List<ActiveTicketCarouselScreenData?>?>() {}.type
            // `optString` returns a nested array as its JSON text, which Gson parses again into
            // the list. A missing key gives an empty string, for which Gson returns null.
            val activeTicketCarouselScreenData = gson.fromJson<List<ActiveTicketCarouselScreenData>>(jsonObject.optString("data_screen_items"), dataScreenItemsType)
            val indicatorBackgroundColorHex = jsonObject.optInt("indicator_duration")
            // The nested `indicator_color` object is parsed the same way, from its JSON text into
            // `IndicatorData`.
            val indicatorColorHex = gson.fromJson(jsonObject.optString("indicator_color"), IndicatorData::class.java)
            val indicatorTextHex = mapOf("en-US" to jsonObject.optString("indicator_text"))
            val displayCountdownTimer = jsonObject.optBoolean("display_countdown")
            val displayNumericQuantity = jsonObject.optBoolean("show_numeric_quantity_for_single_pass")
            val defaultActiveTicketScreen = jsonObject.optString("default_active_ticket_screen")
            // Arguments are positional, so their order must match the constructor's parameter
            // order.
            NativeV3Configuration(headerLeftTitle, headerRightTitle, centerTitle, footerTitle, footerTitleSecondary,
                footerSubtitle, footerSubtitleSecondary, activeTicketCarouselScreenData,
                indicatorBackgroundColorHex, indicatorColorHex, indicatorTextHex, displayCountdownTimer, displayNumericQuantity, defaultActiveTicketScreen)
        } catch (ex: Exception) {
            // Any exception during parsing yields a null configuration.
            null
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NativeV3Configuration? {
        return try {
            // A fresh `Gson` without this adapter registered is used, so the mapping does not call
            // back into `deserialize`.
            Gson().fromJson(json, typeOfT) as NativeV3Configuration?
        } catch (e: Exception) {
            // Fall back to field-by-field parsing when the direct mapping fails
            json?.toString()
                ?.let { JSONObject(it) }
                ?.let { parse(it) }
        }
    }
}

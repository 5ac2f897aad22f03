/*
 * Gson adapter that turns a Calendar into API text and back through ApiUtility's two converters.
 */
package co.tallato.sdk.serializers

import co.tallato.sdk.Api.ApiUtility
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Calendar

/**
 * Calendars travel as the API's UTC text, e.g. "2024-05-01T10:15:30.000Z".
 */
class CalendarSerializer : JsonSerializer<Calendar>, JsonDeserializer<Calendar> {

    /**
     * When getSFromCalendar returns null, a JSON null is written instead of a string.
     */
    override fun serialize(src: Calendar?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        ApiUtility.getSFromCalendar(src)?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE

    /**
     * A missing element or JSON null yields a null Calendar; any other element is read with
     * asString and handed to ApiUtility's parser.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Calendar? =
        if (json == null || json.isJsonNull) null else ApiUtility.getCalendarFromApiString(json.asString)
}

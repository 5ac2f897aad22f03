/*
 * Gson adapter that writes a TimeZone as its ID string and rebuilds it from that string.
 */
package co.tallato.sdk.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.TimeZone

/**
 * Time zones travel as their IDs, e.g. "America/Chicago".
 */
class TimezoneSerializer : JsonSerializer<TimeZone>, JsonDeserializer<TimeZone> {

    override fun serialize(src: TimeZone, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonPrimitive(src.id)

    /**
     * TimeZone.getTimeZone does not throw on an unknown ID; it returns GMT, so a misspelled ID
     * reads back as GMT.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): TimeZone =
        TimeZone.getTimeZone(json.asString)
}

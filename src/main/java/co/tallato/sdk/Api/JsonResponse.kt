package co.tallato.sdk.Api

import org.json.JSONArray
import org.json.JSONObject

/**
 * A raw JSON reply of the API. A reply without an "errors" array has an empty one.
 */
class JsonResponse(json: JSONObject) {
    val errors: JSONArray = json.optJSONArray("errors") ?: JSONArray()
}

/*
 * Models one parcelable item holding a raw text and a start calendar, built from a JSON object.
 * The companion turns a JSON array into a list of these items.
 */
package co.tallato.sdk

import android.os.Parcelable
import co.tallato.sdk.Api.ApiUtility
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Parcelize
data class Data(
        @SerializedName("raw")
        var raw: String?,
        @SerializedName("start")
        var startDate: Calendar?
) : Parcelable {

    constructor(jsonObject: JSONObject) : this("", null) {
        // optString yields an empty string for a missing key, so raw is not null here. The start
        // text is handed to ApiUtility.getCalendarFromS as read.
        this.raw = jsonObject.optString("raw")
        this.startDate = ApiUtility.getCalendarFromS(jsonObject.optString("start"))
    }

    companion object {
        @JvmStatic
        fun createListFromJson(jsonArray: JSONArray): List<Data> {
            val data = ArrayList<Data>()
            for (i in 0 until jsonArray.length()) {
                var subListItem: Data? = null
                try {
                    // An entry that is not a JSON object throws here and is left out, so the
                    // result can be shorter than the array.
                    val subItem = jsonArray.getJSONObject(i)
                    subListItem = Data(subItem)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (subListItem != null)
                    data.add(subListItem)
            }
            return data
        }
    }

}

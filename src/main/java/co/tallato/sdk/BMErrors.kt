/*
 * Collects an API response's errors as a parcelable list of BMError objects. The list is either
 * parsed from the response's JSON errors array or filled one at a time through add.
 */
package co.tallato.sdk

import android.os.Parcelable
import co.tallato.sdk.Api.JsonResponse
import kotlinx.parcelize.Parcelize
import org.json.JSONException

/**
 * This class represents a list of [BMError]s
 */
@Parcelize
data class BMErrors(
        var errors: ArrayList<BMError> = ArrayList()
) : Parcelable {
    /**
     * Each entry needs an integer code and a string message. An entry lacking either is skipped
     * and its stack trace printed.
     */
    constructor(jsonResponse: JsonResponse) : this() {
        val errors = jsonResponse.errors
        this.errors = ArrayList()
        for (i in 0 until errors.length()) {
            try {
                val jsonError = errors.getJSONObject(i)
                val errorCode = jsonError.getInt("code")
                val msg = jsonError.getString("message")
                val error = BMError(errorCode, msg)
                this.errors.add(error)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * It adds one [BMError] object in [errors] list
     * */
    fun add(error: BMError?) {
        errors.add(error!!)
    }


    override fun toString(): String {
        var msg = ""
        // Concatenates each error's second component followed by a space, so an empty list gives
        // an empty string.
        for ((_, msg1) in errors) {
            msg += "$msg1 "
        }
        return msg
    }
}

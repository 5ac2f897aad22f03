/*
 * Converts API timestamp strings to and from Calendar values, checks for an active network, shows
 * a one-button dialog and reads an HTTP response body into a string. The object holds no state
 * beyond its log tag, and every date method builds its own SimpleDateFormat on each call.
 * getSFromCalendar writes UTC strings ending in Z, which getCalendarFromApiString sends back
 * through its Z branch.
 */
package co.tallato.sdk.Api

import android.content.Context
import android.net.ConnectivityManager
import co.tallato.sdk.showMaterialDialog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmStatic
import org.apache.http.HttpResponse
import timber.log.Timber

object ApiUtility {
    private val TAG = ApiUtility::class.java.simpleName

    @JvmStatic
    fun getCalendarFromApiString(s: String?): Calendar? {
        var calNew: Calendar? = null
        // Null input, the literal text "null" and the empty string all give a null result.
        if (s != null && s != "null" && s != "") {
            // Any string without a z in any case is parsed without an offset, so it is read in the
            // device's default time zone.
            if (!s.lowercase(Locale.getDefault()).contains("z")) { //No Z for utc timezone
                calNew = getCalendarFromSNoZ(s)
            } else {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                try {
                    val parsed = GregorianCalendar()
                    // Replacing Z with +0000 lets the Z pattern letter read the value as UTC; a
                    // parse failure leaves the result null.
                    parsed.time = dateFormat.parse(s.replace("Z", "+0000"))
                    calNew = parsed
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }
        return calNew
    }

    @JvmStatic
    fun getCalendarFromS(s: String?): Calendar? {
        var newCal: Calendar? = null
        if (s != null && s != "null" && s != "") {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            // This fallback pattern accepts offsets written with a colon, and it is tried on the
            // unmodified input.
            val dateFormat2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX")
            val parsed = GregorianCalendar()
            newCal = parsed
            var newS = s
            newS = newS.replace("Z", "+0000")
            try {
                parsed.time = dateFormat.parse(newS)
            } catch (e: ParseException) {
                try {
                    // The second format is only tried after the first fails; if both fail, null is
                    // returned instead of the unset calendar.
                    parsed.time = dateFormat2.parse(s)
                } catch (e1: ParseException) {
                    e1.printStackTrace()
                    newCal = null
                }
            }
        }
        return newCal
    }

    private fun getCalendarFromSNoZ(s: String?): Calendar? {
        var newCal: Calendar? = null
        if (s != null && s != "null" && s != "") {
            // The pattern has no milliseconds or offset, so anything after the seconds is ignored
            // by parse.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            try {
                val parsed = GregorianCalendar()
                parsed.time = dateFormat.parse(s)
                newCal = parsed
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return newCal
    }

    @JvmStatic
    fun getSFromCalendar(c: Calendar?): String? {
        if (c == null) {
            return null
        }
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        // Output is always in UTC with milliseconds, and the +0000 offset is then shortened to Z.
        df.timeZone = TimeZone.getTimeZone("UTC")
        val s = df.format(c.time)
        return s.replace("+0000", "Z")
    }

    @JvmStatic
    fun internetIsAvailable(context: Context?): Boolean {
        val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // Any active network counts, whether or not it is connected; a null context throws because
        // of the !! above.
        return networkInfo != null
    }

    @JvmStatic
    fun popDialog(
        context: Context?,
        title: String?,
        message: String?,
        positiveText: String?
    ) {
        // A null context shows nothing, null texts become empty, and the only button cancels the
        // dialog.
        context?.showMaterialDialog(
            title.orEmpty(),
            message.orEmpty(),
            positiveText.orEmpty(),
            0,
            true
        ) { dialog, _ ->
            dialog.cancel()
        }
    }

    @JvmStatic
    fun resultToString(response: HttpResponse): String {
        var s = ""
        try {
            val inputStream = response.entity.content
            val `is` = InputStreamReader(inputStream)
            val sb = StringBuilder()
            val br = BufferedReader(`is`)
            try {
                var read = br.readLine()
                while (read != null) {
                    // trimIndent leaves each line with its leading whitespace stripped and
                    // followed by a single newline.
                    sb.append("\n    $read\n\n    ".trimIndent())
                    read = br.readLine()
                }
            } finally {
                // The stream is closed even when reading throws; any exception leaves the result
                // as the empty string.
                inputStream.close()
            }
            s = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.tag(TAG).d("Exception error $e")
        }
        return s
    }
}

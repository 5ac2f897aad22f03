/*
 * Converts between Calendar values and UTC timestamp strings in one fixed pattern, measures how
 * far the device clock is from a server time, and checks that a server time is within five minutes
 * of now. It also converts dp and millimetres to pixels, runs a Runnable when a transition ends,
 * and opens an SQLCipher database with retries. Both server-time checks parse through
 * convertToCalendarFormServer and turn a ParseException into a default result. handleDbException
 * first opens the database file directly with the password, then asks the helper for a writable
 * database.
 */
package co.tallato.sdk

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.util.TypedValue

import androidx.transition.Transition

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.internal.Ref

import net.zetetic.database.sqlcipher.SQLiteConnection
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook
import net.zetetic.database.sqlcipher.SQLiteOpenHelper

import timber.log.Timber

class Utils {
    companion object {
        @JvmStatic
        fun convertCalenderToServerTimeString(calendar: Calendar?): String? {
            // A null calendar gives null; the inner return leaves the function with the formatted
            // text.
            return calendar?.let {
                val simpleDateFormat =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
                // The 'Z' in the pattern is literal text, not a zone, so the zone must be set
                // here; GMT has the same zero offset as the UTC used when parsing, so output from
                // this method parses back to the same instant.
                simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
                return simpleDateFormat.format(calendar.time)
            }
        }

        fun convertToCalendarFormServer(value: String?): Calendar? {
            // The literal text "null" and the empty string count as no value and give null; any
            // other text that does not match the pattern throws ParseException to the caller.
            return if (value != null && value != "null" && value != "") {
                val calendar = Calendar.getInstance()
                val simpleDateFormat =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
                val timeZone = TimeZone.getTimeZone("UTC")
                simpleDateFormat.timeZone = timeZone

                val date = simpleDateFormat.parse(value)
                calendar.time = date
                calendar
            } else
                null
        }

        @JvmStatic
        fun doAfterTransition(transition: Transition, runnable: Runnable) {
            // Only onTransitionEnd runs the Runnable, so a cancelled transition never runs it; the
            // listener stays attached after it fires.
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    runnable.run()
                }

                override fun onTransitionResume(transition: Transition) {}

                override fun onTransitionPause(transition: Transition) {}

                override fun onTransitionCancel(transition: Transition) {}

                override fun onTransitionStart(transition: Transition) {}
            })
        }

        @JvmStatic
        fun dpToPx(dp: Double): Int {
            val displayMetrics = Resources.getSystem().displayMetrics
            // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625
            // gives 26.25 + 0.5 = 26.75, which becomes 26.
            return (dp * displayMetrics.density + 0.5).toInt()
        }

        fun getLocalTimeZone(): String {
            val timeZone: String
            // Passing false asks for the standard-time short name, even while daylight saving is
            // in effect.
            timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.getDefault())
            return timeZone
        }

        fun getTimeDifference(serverTime: String): Int {
            try {
                val serverCalendar = convertToCalendarFormServer(serverTime)
                if (serverCalendar != null) {
                    // The result is positive when the device clock is ahead of the server time.
                    val timeDiffInMillis = Calendar.getInstance().timeInMillis - serverCalendar.timeInMillis
                    return timeDiffInMillis.toInt()
                }
            } catch (e: ParseException) {
            }
            // Empty, "null" or unparsable input also gives 0, the same result as clocks that agree
            // exactly.
            return 0
        }

        @JvmStatic
        fun handleDbException(sqliteOpenHelper: SQLiteOpenHelper, context: Context, dbName: String, password: String, writableDB: Boolean, tag: String): SQLiteDatabase? {
            var retryCounter = 0
            // A BooleanRef lets the anonymous hook set a flag that this method's loop reads.
            val flag = Ref.BooleanRef()
            val hook = object : SQLiteDatabaseHook {
                override fun preKey(connection: SQLiteConnection) {}

                override fun postKey(connection: SQLiteConnection) {
                    Timber.tag(tag).d("postKey " + context.getDatabasePath(dbName).name)
                    flag.element = true
                }
            }
            var db: SQLiteDatabase? = null
            try {
                db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(dbName), password, null, null, hook)
                // Wait up to 5 seconds for the hook to signal
                val startTime = System.currentTimeMillis();
                // Polls every 100 ms for at most 5 seconds on the calling thread, which blocks
                // until postKey runs or time runs out.
                while (!flag.element && System.currentTimeMillis() - startTime < 5000) {
                    Timber.tag(tag).d("diff " + (System.currentTimeMillis() - startTime))
                    Thread.sleep(100)
                }
            } catch (e: SQLiteDatabaseLockedException) {
                e.printStackTrace()
            } catch (e: SQLiteException) {
                e.printStackTrace()
            } finally {
                // The first connection is closed whether or not it opened, so it does not hold the
                // file while the helper opens its own.
                if ((db != null) && (db.isOpen())) {
                    db.close()
                }

            }
            // Up to three attempts, 2 seconds apart; if the error is a corruption error, the file
            // is deleted before the next attempt. The method returns null after three failures.
            while (retryCounter < 3) {
                try {
                    return sqliteOpenHelper.writableDatabase
                } catch (e: SQLiteException) {
                    retryCounter++
                    Timber.tag(tag).d("SQLiteException on db return  " + e.message)
                    if (e is SQLiteDatabaseCorruptException) {
                        val file = context.getDatabasePath(dbName)
                        val resp = file.delete()
                        Timber.tag(tag).d("Db delete successful " + resp)
                    }
                    Thread.sleep(2000)
                }
            }
            return null
        }

        fun isServerTimeWithin5MinuteRange(serverTime: String): Boolean {
            try {
                val ticketTimestamp = convertToCalendarFormServer(serverTime)

                val fiveMinBefore = Calendar.getInstance()
                // The window is measured from the device clock, so it runs from five minutes
                // before now to five minutes after.
                fiveMinBefore.add(Calendar.MINUTE, -5)
                val fiveMinAfter = Calendar.getInstance()
                fiveMinAfter.add(Calendar.MINUTE, 5)

                // Both bounds are exclusive. A null, empty or "null" string gives no timestamp
                // and returns false.
                return ticketTimestamp != null && ticketTimestamp.before(fiveMinAfter) && ticketTimestamp.after(fiveMinBefore)

            } catch (e: ParseException) {
            }

            return false
        }

        @JvmStatic
        fun mmToPx(mm: Int, activity: Activity): Int {
            // applyDimension scales by the screen's horizontal dpi, and toInt truncates the
            // fraction rather than rounding it.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm.toFloat(), activity.resources.displayMetrics).toInt()
        }
    }
}

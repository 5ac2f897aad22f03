/*
 * Keeps the account's auth token and the last access time in private shared preferences named by
 * the caller. The time is stored as epoch milliseconds and turned back into a Calendar on read.
 */
package co.tallato.sdk.data.userAccount

import android.content.Context
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * The signed-in account's OAuth token and the time of the first access, kept in private
 * preferences.
 */
class UserAccountRepository(context: Context, storeName: String) {

    private val preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE)

    fun insertOrUpdateAuthToken(token: String) {
        // commit writes synchronously, so getAuthToken sees the new token as soon as this returns.
        preferences.edit().putString(AUTH_TOKEN, token).commit()
    }

    fun getAuthToken(): String? = preferences.getString(AUTH_TOKEN, null)

    fun deleteAuthToken() {
        preferences.edit().remove(AUTH_TOKEN).commit()
    }

    /**
     * Null until insertOrUpdateLastAccessTime has stored one.
     */
    fun getLastAccessTime(): Calendar? =
        if (preferences.contains(LAST_ACCESS_TIME)) {
            // The default 0 is never used, since contains has already confirmed the key exists.
            GregorianCalendar().apply { timeInMillis = preferences.getLong(LAST_ACCESS_TIME, 0) }
        } else {
            null
        }

    /**
     * Returns commit's result, so false means the time was not written to disk.
     */
    fun insertOrUpdateLastAccessTime(lastAccessTime: Calendar): Boolean =
        preferences.edit().putLong(LAST_ACCESS_TIME, lastAccessTime.timeInMillis).commit()

    companion object {
        private const val AUTH_TOKEN = "auth_token"
        private const val LAST_ACCESS_TIME = "last_access_time"
    }
}

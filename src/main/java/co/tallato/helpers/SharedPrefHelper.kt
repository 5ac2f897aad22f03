/*
 * Stores the chosen agency's UUID and name in a private app-level preferences file and reads them
 * back through nullable properties. Those properties stay null until setSelectedAgencyData first
 * runs.
 */
package co.tallato.helpers

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class SharedPrefHelper(val context: Context) {

    private val defaultPref: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Opened lazily on first access, so constructing the helper touches no preferences file.
     */
    private val appLevelPref: SharedPreferences by lazy {
        context.getSharedPreferences(PREF_APP_LEVEL, Context.MODE_PRIVATE)
    }

    val selectedAgencyUUID: String?
        get() = appLevelPref.getString(SHARED_PREF_AGENCY_UUID_KEY, null)

    val selectedAgencyName: String?
        get() = appLevelPref.getString(SHARED_PREF_AGENCY_NAME_KEY, null)

    /**
     * Both values go through one editor and a single apply, so readers see either both new values
     * or neither.
     */
    fun setSelectedAgencyData(uuid: String, agencyName: String) {

        appLevelPref.edit()
                .putString(SHARED_PREF_AGENCY_UUID_KEY, uuid)
                .putString(SHARED_PREF_AGENCY_NAME_KEY, agencyName)
                .apply()
    }


    companion object {

        private const val PREF_APP_LEVEL = "SHARED_PREF_APP_LEVEL"
        private const val SHARED_PREF_AGENCY_UUID_KEY = "SHARED_PREF_AGENCY_UUID_KEY"
        private const val SHARED_PREF_AGENCY_NAME_KEY = "SHARED_PREF_AGENCY_NAME_KEY"
    }
}

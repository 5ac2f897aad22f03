package co.tallato.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * The OpenUDID device identifier: 16 random hex digits made on the first sync and kept in
 * private preferences. Until sync has run, isInitialized is false and getOpenUDID null.
 */
public class OpenUDID_manager {
    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";
    private static String openUDID;

    public static synchronized void sync(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY, null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            preferences.edit().putString(KEY, id).commit();
        }
        openUDID = id;
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}

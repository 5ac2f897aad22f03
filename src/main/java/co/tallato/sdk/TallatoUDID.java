/*
 * Gives the SDK a device identifier that is a random UUID, created on first request and then read
 * back from private shared preferences. The same preferences hold a flag that marks this
 * identifier as the default source. getInstance keeps one instance and replaces it when a
 * different application context is passed.
 */
package co.tallato.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's own device identifier (osi): a random UUID made once and kept in private
 * preferences, together with the flag that makes it the default identifier source.
 */
public class TallatoUDID {
    private static final String PREFS = "tallato_udid";
    private static final String KEY_UDID = "udid";
    private static final String KEY_DEFAULT_SOURCE = "default_udid_source";

    private static TallatoUDID instance;
    private final Context context;
    private final SharedPreferences preferences;

    private TallatoUDID(Context context) {
        // Holding the application context rather than the caller's keeps an Activity from being
        // retained by the static instance.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized TallatoUDID getInstance(Context context) {
        // Compares by reference, so any context of the same application reuses the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TallatoUDID(context);
        }
        return instance;
    }

    /**
     * synchronized so two first calls cannot each generate and store a different UUID.
     */
    public synchronized String getUDID() {
        String udid = preferences.getString(KEY_UDID, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            // commit writes synchronously, so the UUID is on disk before it is returned and later
            // calls read the same value.
            preferences.edit().putString(KEY_UDID, udid).commit();
        }
        return udid;
    }

    public boolean isDefaultUDIDSource() {
        return preferences.getBoolean(KEY_DEFAULT_SOURCE, false);
    }

    public void setDefaultUDIDSource(Context context, boolean isDefault) {
        // apply writes asynchronously, but the in-memory value is already visible to the next
        // isDefaultUDIDSource call.
        preferences.edit().putBoolean(KEY_DEFAULT_SOURCE, isDefault).apply();
    }
}

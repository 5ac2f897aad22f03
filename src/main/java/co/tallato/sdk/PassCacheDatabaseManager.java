package co.tallato.sdk;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps the user's passes on the device (as JSON) with the end of their current activation, so
 * active passes can be shown offline.
 */
public class PassCacheDatabaseManager {
    private static PassCacheDatabaseManager instance;
    private final LocalDatabase database;

    private PassCacheDatabaseManager(Context context) {
        database = new LocalDatabase(context, "pass_cache.db",
                "CREATE TABLE pass (uuid TEXT PRIMARY KEY, json TEXT NOT NULL, activation_end INTEGER)");
    }

    public static synchronized PassCacheDatabaseManager getInstance(Context context, String key, String aii) {
        if (instance == null || !instance.database.belongsTo(context)) {
            instance = new PassCacheDatabaseManager(context);
        }
        return instance;
    }

    /**
     * The passes whose activation ends after the given time.
     */
    public ArrayList<Pass> getActivePasses(Calendar timeInUTC) {
        ArrayList<Pass> passes = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT json FROM pass WHERE activation_end > ? ORDER BY activation_end",
                new String[]{String.valueOf(timeInUTC.getTimeInMillis())})) {
            while (cursor.moveToNext()) {
                passes.add(TallatoSDK.getGson().fromJson(cursor.getString(0), Pass.class));
            }
        }
        return passes;
    }

    public void deleteDb() {
        database.clear("pass");
    }
}

/*
 * Persists the signed-in user as Gson JSON in a one-row SQLite table, so the user can be read back
 * on a later start. saveUser and getUserFromDB both address the row with id 1. deleteDb empties
 * the table so getUserFromDB returns null again. getInstance shares one instance and rebuilds it
 * when its database does not belong to the context.
 */
package co.tallato.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import co.tallato.sdk.model.common.User;

/**
 * Keeps the signed-in user (as JSON) so the SDK knows it across starts.
 */
public class UserInfoDatabaseManager {
    private static UserInfoDatabaseManager instance;
    private final LocalDatabase database;

    private UserInfoDatabaseManager(Context context) {
        database = new LocalDatabase(context, "user_info.db",
                "CREATE TABLE user (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
    }

    public static synchronized UserInfoDatabaseManager getInstance(Context context, String key) {
        if (instance == null || !instance.database.belongsTo(context)) {
            instance = new UserInfoDatabaseManager(context);
        }
        return instance;
    }

    public void saveUser(User user, Context context, String key) {
        ContentValues values = new ContentValues();
        // Always id 1, so saving a second user replaces the first rather than adding a row.
        values.put("id", 1);
        values.put("json", TallatoSDK.getGson().toJson(user));
        database.getWritableDatabase().replace("user", null, values);
    }

    /**
     * Null when no user is stored.
     */
    public User getUserFromDB() {
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT json FROM user WHERE id = 1", null)) {
            // The stored JSON is turned back into a User with the same Gson that wrote it.
            return cursor.moveToFirst() ? TallatoSDK.getGson().fromJson(cursor.getString(0), User.class) : null;
        }
    }

    public void deleteDb() {
        database.clear("user");
    }
}

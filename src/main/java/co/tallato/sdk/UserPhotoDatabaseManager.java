/*
 * Persists the account photo, its status and base64 data as Gson JSON, in a one-row SQLite table
 * at id 1. save replaces that row, or clears the table when given null. getUserPhotoFromDB reads
 * the row back or returns null. getInstance shares one instance and rebuilds it when its database
 * does not belong to the given context.
 */
package co.tallato.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Keeps the signed-in user's account photo.
 */
public class UserPhotoDatabaseManager {
    private static UserPhotoDatabaseManager instance;
    private final LocalDatabase database;

    private UserPhotoDatabaseManager(Context context) {
        database = new LocalDatabase(context, "user_photo.db",
                "CREATE TABLE user_photo (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
    }

    public static synchronized UserPhotoDatabaseManager getInstance(Context context, String key) {
        if (instance == null || !instance.database.belongsTo(context)) {
            instance = new UserPhotoDatabaseManager(context);
        }
        return instance;
    }

    /**
     * A null photo removes the stored one. True when the store was written.
     */
    public boolean save(UserPhoto userPhoto) {
        // Passing null is how the stored photo is removed, and this path always reports success.
        if (userPhoto == null) {
            deleteDb();
            return true;
        }
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("json", TallatoSDK.getGson().toJson(userPhoto));
        // SQLiteDatabase.replace returns -1 on error, so false means the row was not written.
        return database.getWritableDatabase().replace("user_photo", null, values) != -1;
    }

    /**
     * Null when no photo is stored.
     */
    public UserPhoto getUserPhotoFromDB() {
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT json FROM user_photo WHERE id = 1", null)) {
            // The result is null once deleteDb or save(null) has emptied the table.
            return cursor.moveToFirst() ? TallatoSDK.getGson().fromJson(cursor.getString(0), UserPhoto.class) : null;
        }
    }

    public void deleteDb() {
        database.clear("user_photo");
    }
}

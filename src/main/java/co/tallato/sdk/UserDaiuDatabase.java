/*
 * Stores the device app installation user token as the only row of a small SQLite table. Writing
 * always uses id 1 with replace, so a new token overwrites the previous one, and reading looks up
 * that same row. getInstance keeps one shared instance and rebuilds it when its database does not
 * belong to the given context.
 */
package co.tallato.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import co.tallato.sdk.data.identifiers.IdentifiersRepository;

/**
 * Keeps the device app installation user (DAIU) token that the server hands out.
 */
public class UserDaiuDatabase {
    private static UserDaiuDatabase instance;
    private final LocalDatabase database;

    private UserDaiuDatabase(Context context) {
        database = new LocalDatabase(context, "user_daiu.db",
                "CREATE TABLE daiu (id INTEGER PRIMARY KEY, token TEXT NOT NULL)");
    }

    public static synchronized UserDaiuDatabase getInstance(Context context, IdentifiersRepository repository) {
        if (instance == null || !instance.database.belongsTo(context)) {
            instance = new UserDaiuDatabase(context);
        }
        return instance;
    }

    public void insertOrUpdateDAIUToken(String daiuToken) {
        ContentValues values = new ContentValues();
        // The fixed id keeps the table to a single row.
        values.put("id", 1);
        values.put("token", daiuToken);
        // replace inserts the row on first use and overwrites it afterwards.
        database.getWritableDatabase().replace("daiu", null, values);
    }

    /**
     * Null when none is stored.
     */
    public String getDAIUToken() {
        // An empty table gives no first row, hence null.
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT token FROM daiu WHERE id = 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}

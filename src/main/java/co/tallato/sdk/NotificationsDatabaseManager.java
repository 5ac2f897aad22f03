/*
 * Holds one process-wide instance per sign-in state. Each instance owns a LocalDatabase file with
 * a notification table keyed by uuid, which stores each notification as JSON together with its
 * created time. getInstance picks the instance by the loggedIn flag, getNewestNotification reads
 * the latest row, and deleteDb empties the table.
 */
package co.tallato.sdk;

import android.content.Context;
import android.database.Cursor;

/**
 * Keeps received notifications, one store for the signed-in user and one for the signed-out app.
 */
public class NotificationsDatabaseManager {
    private static NotificationsDatabaseManager signedIn;
    private static NotificationsDatabaseManager signedOut;
    private final LocalDatabase database;

    private NotificationsDatabaseManager(Context context, String name) {
        database = new LocalDatabase(context, name,
                "CREATE TABLE notification (uuid TEXT PRIMARY KEY, json TEXT NOT NULL, created INTEGER NOT NULL)");
    }

    /**
     * Synchronized so two threads cannot build two instances. An instance is rebuilt when its
     * database was opened under a different Application context.
     */
    public static synchronized NotificationsDatabaseManager getInstance(Context context, boolean loggedIn) {
        if (loggedIn) {
            if (signedIn == null || !signedIn.database.belongsTo(context)) {
                signedIn = new NotificationsDatabaseManager(context, "notifications.db");
            }
            return signedIn;
        }
        if (signedOut == null || !signedOut.database.belongsTo(context)) {
            signedOut = new NotificationsDatabaseManager(context, "notifications_signed_out.db");
        }
        return signedOut;
    }

    /**
     * Null when no notification is stored.
     */
    public Notification getNewestNotification() {
        // The try block closes the cursor even when parsing throws.
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT json FROM notification ORDER BY created DESC LIMIT 1", null)) {
            // Only the newest row by created is read, and its JSON is parsed back with the SDK's
            // Gson.
            return cursor.moveToFirst() ? TallatoSDK.getGson().fromJson(cursor.getString(0), Notification.class) : null;
        }
    }

    public void deleteDb() {
        // Deletes every row; the file and the table stay.
        database.clear("notification");
    }
}

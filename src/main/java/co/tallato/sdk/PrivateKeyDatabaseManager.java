/*
 * Holds the database of private keys (a table keyed by alias with the key bytes) behind a single
 * shared instance. getInstance rebuilds that instance when its database's belongsTo check fails
 * for the given context. deleteAll empties the table.
 */
package co.tallato.sdk;

import android.content.Context;

/**
 * Keeps the private keys that sign the user's passes on this device.
 */
public class PrivateKeyDatabaseManager {
    private static PrivateKeyDatabaseManager instance;
    private final LocalDatabase database;

    private PrivateKeyDatabaseManager(Context context) {
        database = new LocalDatabase(context, "private_key.db",
                "CREATE TABLE private_key (alias TEXT PRIMARY KEY, key BLOB NOT NULL)");
    }

    public static synchronized PrivateKeyDatabaseManager getInstance(Context context, String key) {
        // The instance is rebuilt when none exists or when the held database does not belong to
        // this context.
        if (instance == null || !instance.database.belongsTo(context)) {
            instance = new PrivateKeyDatabaseManager(context);
        }
        return instance;
    }

    public void deleteAll() {
        // Removes every stored key at once.
        database.clear("private_key");
    }
}

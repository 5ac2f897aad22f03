// Stands in for SQLCipher for Android (net.zetetic:sqlcipher-android), whose native library cannot load
// on the JVM: the handler type that SQLiteDatabase.openOrCreateDatabase and SQLiteOpenHelper take.
package net.zetetic.database;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase db);
}

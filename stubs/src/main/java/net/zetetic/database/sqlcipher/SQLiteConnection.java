// Stands in for SQLCipher for Android (net.zetetic:sqlcipher-android), whose native library cannot load
// on the JVM: the connection that SQLiteDatabaseHook is called with while a database is keyed.
package net.zetetic.database.sqlcipher;

public final class SQLiteConnection {
    SQLiteConnection() {
    }
}

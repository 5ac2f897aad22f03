// Stands in for SQLCipher for Android (net.zetetic:sqlcipher-android), whose native library cannot load
// on the JVM: called before and after the key is applied to a database being opened.
package net.zetetic.database.sqlcipher;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteConnection connection);

    void postKey(SQLiteConnection connection);
}

package co.tallato.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A plain SQLite file of the SDK's on-device stores, made with the given tables on first open.
 * The SQLCipher key that the stores are given (the OAuth token) is not used: the files are not
 * encrypted.
 */
class LocalDatabase extends SQLiteOpenHelper {
    private final Context context;
    private final String[] createStatements;

    LocalDatabase(Context context, String name, String... createStatements) {
        super(context.getApplicationContext(), name, null, TallatoSDK.getDbVersion());
        this.context = context.getApplicationContext();
        this.createStatements = createStatements;
    }

    /**
     * False for a store opened by an earlier Application object (tests start one per test).
     */
    boolean belongsTo(Context other) {
        return context == other.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : createStatements) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Removes every row of the table.
     */
    void clear(String table) {
        getWritableDatabase().delete(table, null, null);
    }
}

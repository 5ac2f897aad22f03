package co.tallato.data.data_store.local;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Base of the local stores kept in an SQLCipher database. A subclass opens its database in
 * {@link #onOpenRequested()}, which {@link #open()} calls whenever no open database is at hand.
 * (Java: subclasses assign the nullable result of Utils.handleDbException to {@link #database}.)
 */
public abstract class SQLCipherLocalStore {
    protected final Context context;
    protected SQLiteDatabase database;

    public SQLCipherLocalStore(Application application) {
        this.context = application;
    }

    /** Sets {@link #database} to an open database. */
    protected abstract void onOpenRequested();

    protected synchronized void open() {
        if (database == null || !database.isOpen()) {
            onOpenRequested();
        }
    }

    protected synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    /** Every row of the cursor through the mapper; the cursor is closed afterwards. */
    protected <T> List<T> mapToList(Cursor cursor, Func1<Cursor, T> mapper) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.call(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The first row of the cursor through the mapper, or null when it has none; the cursor is closed afterwards. */
    protected <T> T mapToOne(Cursor cursor, Func1<Cursor, T> mapper) {
        try {
            return cursor.moveToFirst() ? mapper.call(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}

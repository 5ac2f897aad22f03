/*
 * SQLite helper at schema version 1 that creates the remote_config table and owns the one
 * ConfigDao bound to it.
 */
package co.tallato.sdk.remote_config.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The device's copy of the remote config: one row per (key, organization).
 */
class RemoteConfigDatabase(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {

    /**
     * Made once per helper, so every configDao() caller shares it.
     */
    private val configDao = ConfigDao(this)

    fun configDao(): ConfigDao = configDao

    /**
     * Runs only when the database file is first created; ids come from AUTOINCREMENT, and the
     * three text columns reject null.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE remote_config (id INTEGER PRIMARY KEY AUTOINCREMENT, config_key TEXT NOT NULL, " +
                "value TEXT NOT NULL, organization_uuid TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

/*
 * Maps the remote_config table to values and RemoteConfigEntity rows through raw SQLite calls on
 * the helper it is given. Reads use the readable database; inserts and deletes use the writable
 * one. insertConfig only adds rows, so when the same key and organization are stored twice,
 * getConfig returns the row with the lowest id.
 */
package co.tallato.sdk.remote_config.db

import android.content.ContentValues
import co.tallato.sdk.remote_config.RemoteConfigEntity

/**
 * Reads and writes the remote_config table of RemoteConfigDatabase.
 */
class ConfigDao internal constructor(private val database: RemoteConfigDatabase) {

    /**
     * The value stored for key in the organization, or null when there is no such row.
     */
    fun getConfig(key: String, organizationUuid: String): String? =
        database.readableDatabase.rawQuery(
            "SELECT value FROM remote_config WHERE config_key = ? AND organization_uuid = ? ORDER BY id LIMIT 1",
            arrayOf(key, organizationUuid)
        ).use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }

    /**
     * Returns every row in id order, or an empty list for an empty table; use closes the cursor
     * even if a read throws.
     */
    fun getAllConfig(): List<RemoteConfigEntity> =
        database.readableDatabase.rawQuery(
            "SELECT id, config_key, value, organization_uuid FROM remote_config ORDER BY id", null
        ).use { cursor ->
            val list = ArrayList<RemoteConfigEntity>()
            // The cursor starts before the first row, so the first moveToNext lands on row one.
            while (cursor.moveToNext()) {
                list.add(RemoteConfigEntity(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)))
            }
            list
        }

    /**
     * Inserts the rows in one transaction; ids are assigned by the table.
     */
    fun insertConfig(configs: List<RemoteConfigEntity>) {
        val db = database.writableDatabase
        // All inserts share one transaction: endTransaction in finally rolls back every row unless
        // setTransactionSuccessful was reached, so an exception mid-list leaves the table as it
        // was.
        db.beginTransaction()
        try {
            for (config in configs) {
                val values = ContentValues()
                values.put("config_key", config.key)
                values.put("value", config.value)
                values.put("organization_uuid", config.orgUuid)
                db.insert("remote_config", null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * A null where clause makes delete remove every row in the table.
     */
    fun truncate() {
        database.writableDatabase.delete("remote_config", null, null)
    }
}

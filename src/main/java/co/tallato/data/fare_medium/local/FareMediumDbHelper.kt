/*
 * Creates and upgrades the encrypted fare-media cache. The open helper calls onCreate once, when
 * the database file is new, to make eight tables. When the stored version is lower than VERSION it
 * calls onUpgrade, which drops every table named in TABLES and runs onCreate again, so the cache
 * comes back empty. The column arrays name the columns that queries against two of these tables
 * use.
 */
package co.tallato.data.fare_medium.local

import android.content.Context
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SQLiteOpenHelper

/**
 * The SQLCipher database ".i" that caches the user's fare media, keyed with the user's OAuth
 * token. Each cached medium is keyed by its uuid in every table.
 */
class FareMediumDbHelper(context: Context, password: String?) :
    SQLiteOpenHelper(context, DATABASE_NAME, password ?: "", null, VERSION, 0, null, null, false) {

    /** The columns of CachedFareMedium that FareMediumLocalEntityStoreImpl reads. */
    object FareMediumTable {
        /**
         * Each name must exist in CachedFareMedium as created below, or a query selecting this
         * array fails; a new column needs the CREATE statement, this array and a higher VERSION.
         */
        val columns = arrayOf(
            "fare_medium_uuid", "name", "nickname", "category", "type", "fare_medium_id",
            "printed_card_number", "barcode_payload", "is_active_faremedium", "download_time", "state",
            "institution_account_id", "image_path", "fare_medium_stored_value",
            "fare_medium_pre_tax_balance", "fare_medium_post_tax_balance", "transfer_time",
            "fare_medium_transferable_balance", "remaining_transfer_count", "next_reset_in_days"
        )
    }

    /** The columns of CachedStoredValue. */
    object StoredValueTable {
        val columns = arrayOf("fare_medium_uuid", "stored_value")
    }

    /**
     * No statement uses IF NOT EXISTS, so this must only run on a database without these tables.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE CachedFareMedium (fare_medium_uuid TEXT PRIMARY KEY, name TEXT, nickname TEXT, " +
                "category TEXT, type INTEGER, fare_medium_id TEXT, printed_card_number TEXT, barcode_payload TEXT, " +
                "is_active_faremedium INTEGER, download_time INTEGER, state INTEGER, institution_account_id TEXT, " +
                "image_path TEXT, fare_medium_stored_value INTEGER, fare_medium_pre_tax_balance INTEGER, " +
                "fare_medium_post_tax_balance INTEGER, transfer_time TEXT, fare_medium_transferable_balance INTEGER, " +
                "remaining_transfer_count INTEGER, next_reset_in_days INTEGER)"
        )
        // Keyed by the fare's own uuid; fare_medium_uuid is a plain column, so one medium can hold
        // many fares.
        db.execSQL(
            "CREATE TABLE CachedFares (uuid TEXT PRIMARY KEY, fare_medium_uuid TEXT, name TEXT, " +
                "short_description TEXT, org_id TEXT, is_active INTEGER, expiration TEXT)"
        )
        db.execSQL("CREATE TABLE CachedStoredValue (fare_medium_uuid TEXT PRIMARY KEY, stored_value TEXT)")
        db.execSQL(
            "CREATE TABLE CachedThemeTable (fare_medium_uuid TEXT PRIMARY KEY, theme_uuid TEXT, accent_color TEXT, " +
                "background_color TEXT, primary_text_color TEXT, secondary_text_color TEXT)"
        )
        db.execSQL(
            "CREATE TABLE CachedFareCategoryTable (fare_medium_uuid TEXT PRIMARY KEY, fare_category_id TEXT, " +
                "fare_category_name TEXT, fare_category_is_default INTEGER)"
        )
        db.execSQL(
            "CREATE TABLE CachedBankCardDetailsTable (fare_medium_uuid TEXT PRIMARY KEY, bank_card_brand TEXT, " +
                "bank_card_bin TEXT, bank_card_last_four_digits TEXT)"
        )
        // Keyed by fare_uuid, giving one barcode row per fare rather than per medium.
        db.execSQL(
            "CREATE TABLE CachedBarcodeValidationV2 (fare_uuid TEXT PRIMARY KEY, barcode_type TEXT, payload_type TEXT, " +
                "refresh_rate TEXT, payload_data TEXT, media_scheme TEXT, media_type TEXT, barcode_expiration INTEGER)"
        )
        // Rows get an autoincrement id and are not tied to any medium.
        db.execSQL(
            "CREATE TABLE VisualValidationConfig (id INTEGER PRIMARY KEY AUTOINCREMENT, background_primary_colour TEXT, " +
                "background_secondary_colour TEXT, glow_primary_colour TEXT, glow_secondary_colour TEXT)"
        )
    }

    /** The cache can always be filled again from the server: an upgrade starts it afresh. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A table created in onCreate but missing from TABLES would survive here and make its
        // CREATE fail.
        for (table in TABLES) {
            db.execSQL("DROP TABLE IF EXISTS $table")
        }
        onCreate(db)
    }

    companion object {
        private const val DATABASE_NAME = ".i"
        /**
         * Raising this makes onUpgrade wipe the cache on every existing install; for example, a
         * file at version 1 is emptied on its first open.
         */
        private const val VERSION = 2
        private val TABLES = arrayOf(
            "CachedFareMedium", "CachedFares", "CachedStoredValue", "CachedThemeTable",
            "CachedFareCategoryTable", "CachedBankCardDetailsTable", "CachedBarcodeValidationV2",
            "VisualValidationConfig"
        )
    }
}

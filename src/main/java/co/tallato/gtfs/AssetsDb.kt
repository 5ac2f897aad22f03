package co.tallato.gtfs

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.IOException

/**
 * A database shipped in the app's assets: the first use copies assets/<name> to the app's
 * database folder (where GtfsUpdater_new later puts a newer one), and the helper opens that copy.
 */
open class AssetsDb(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {

    init {
        val file = context.getDatabasePath(name)
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            try {
                context.assets.open(name).use { input -> file.outputStream().use { input.copyTo(it) } }
            } catch (e: IOException) {
                file.delete()
                throw e
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

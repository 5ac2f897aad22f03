package co.tallato.gtfs

import android.database.Cursor

/** A row of the stops table: its stop_id and stop_name. */
data class Stop(val identifier: String, val name: String) {
    companion object {
        /** Reads every row of the cursor, then closes it. */
        @JvmStatic
        fun parseStops(cursor: Cursor): ArrayList<Stop> {
            val stops = ArrayList<Stop>()
            cursor.use {
                while (it.moveToNext()) {
                    stops.add(Stop(it.getString(it.getColumnIndexOrThrow("stop_id")),
                        it.getString(it.getColumnIndexOrThrow("stop_name"))))
                }
            }
            return stops
        }
    }
}

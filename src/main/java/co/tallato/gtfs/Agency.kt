package co.tallato.gtfs

import android.database.Cursor

/** A row of the agency table: its agency_id and agency_name. */
data class Agency(val identifier: String, val name: String) {
    companion object {
        /** Reads every row of the cursor, then closes it. */
        @JvmStatic
        fun parseAgencies(cursor: Cursor): ArrayList<Agency> {
            val agencies = ArrayList<Agency>()
            cursor.use {
                while (it.moveToNext()) {
                    agencies.add(Agency(it.getString(it.getColumnIndexOrThrow("agency_id")),
                        it.getString(it.getColumnIndexOrThrow("agency_name"))))
                }
            }
            return agencies
        }
    }
}

/*
 * Reads GTFS transit data from the GTFS.db SQLite database opened through AssetsDb. getStops loads
 * every stop once and keeps the list in a static LruCache. stopIdClauseForLocationId scans that
 * list to decide whether an id is a stop or a stop region. getDestinations and
 * getStopTimesWithDuration splice the resulting SQL fragment into their queries and bind the ids
 * as arguments. Foreign key enforcement is switched on whenever a connection is configured or
 * opened.
 */
package co.tallato.gtfs;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.LruCache;

import co.tallato.gtfs.DataObjects.Schedule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Responsible for collecting the data from the database.
 */
public class GtfsDb extends AssetsDb {
    /**
     * Static, so it is shared by all instances; each constructor call replaces it with an empty
     * cache, dropping any stops already loaded.
     */
    public static LruCache stopsCache;

    public GtfsDb(Context context) {
        super(context, "GTFS.db");

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int oneMegabyte = 1048576;
        int allocatedMemoryBytes = am.getMemoryClass() * oneMegabyte;
        // One fifth of the app's memory class: a 256 MB class gives 268435456 bytes and a limit of
        // 53687091. LruCache without a sizeOf override counts each entry as one unit, and getStops
        // stores a single entry.
        int allocatedMemoryForLruCache = allocatedMemoryBytes / 5;

        stopsCache = new LruCache(allocatedMemoryForLruCache);
    }

    /**
     * Checks if the provided location is a stop
     */
    private boolean isStopLocationId(String locationId) {
        // Case-insensitive linear scan of the cached stop list; it triggers a full stops query
        // when the cache is empty.
        ArrayList<Stop> stops = getStops();
        for (Stop stop : stops) {
            if (stop.getIdentifier().equalsIgnoreCase(locationId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieve the list of agencies.
     *
     * @return Agencies
     */
    public ArrayList<Agency> getAgencies() {
        SQLiteDatabase db = getReadableDatabase();
        // Inner join, so an agency with no agency_additional row is left out of the result.
        Cursor cursor = db.rawQuery("SELECT * FROM agency, agency_additional WHERE agency.agency_id = agency_additional.agency_id", null);

        return Agency.parseAgencies(cursor);
    }

    public ArrayList<Stop> getDestinations(String originLocationId) {
        // Selects stops that come later than the origin in any trip serving it. If a trip visits A
        // at sequence 1, B at 2 and C at 3, origin B yields C, while origin A yields B and C.
        String where = "WHERE stop_id IN (" +
                "SELECT DISTINCT stop_id FROM stop_times, (" +
                "SELECT DISTINCT trip_id, stop_sequence " +
                "FROM stop_times " +
                "WHERE stop_id " + stopIdClauseForLocationId(originLocationId) + ") " +
                "AS tripsForOrigin" +
                "\tWHERE stop_times.stop_sequence > tripsForOrigin.stop_sequence " +
                "AND stop_times.trip_id = tripsForOrigin.trip_id" +
                ")";

        String sql = "SELECT * FROM stops " + where;
        String fullOriginIdentifier = originLocationId;
        // The origin clause holds the query's only placeholder in either of its forms, so one
        // argument is enough.
        String[] args = {fullOriginIdentifier};

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);

        return Stop.parseStops(cursor);
    }

    public ArrayList<Schedule> getStopTimesWithDuration(String originId, String destinationId, Date date) {
        ArrayList<Schedule> stopTimes = new ArrayList<Schedule>();
        String originIdentifier = originId;
        String destinationIdentifier = destinationId;

        // Each clause is computed once. originClause appears twice in the query, and each copy
        // needs its own bound argument.
        String originClause = stopIdClauseForLocationId(originId);

        String destinationClause = stopIdClauseForLocationId(destinationId);

        DateFormat fmtWebserviceDate = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat fmtDayOfWeek = new SimpleDateFormat("EEEE", Locale.US);

        String formattedDate = fmtWebserviceDate.format(date);
        // The lower-cased English weekday, such as monday, names a calendar column. It is
        // concatenated rather than bound because a column name cannot be a parameter.
        String dayOfWeek = fmtDayOfWeek.format(date).toLowerCase(Locale.US);

        // Each side keeps trips whose service runs on the date: calendar rows with that weekday
        // flag and a covering date range, plus calendar_dates additions (exception_type 1), minus
        // removals (exception_type 2). Origin and destination rows are then paired on the same
        // trip, with the destination later in sequence.
        String sql1 =
                "SELECT " +
                        "trip_id, " +
                        "trip_departure_time, " +
                        "trip_arrival_time, " +
                        "stop_id, " +
                        "destination_stop_id, " +
                        "agency_id " +
                        "FROM (" +
                        " SELECT DISTINCT trip_id, stop_id, stop_sequence, agency_id, departure_time AS trip_departure_time FROM stop_times" +
                        " WHERE trip_id IN (" +
                        " SELECT DISTINCT trip_id FROM trips" +
                        " WHERE service_id IN (" +
                        " SELECT service_id FROM calendar " +
                        "WHERE " + dayOfWeek + "=1 AND start_date <= ? AND end_date >= ?" +
                        " UNION " +
                        "SELECT service_id FROM calendar_dates WHERE date = ? AND exception_type = 1" +
                        " )" +
                        " AND service_id NOT IN ( SELECT service_id FROM calendar_dates WHERE date = ? AND exception_type = 2 )" +
                        " )" +
                        " AND stop_id " + originClause +
                        " ) AS tripsForOrigin," +
                        " (" +
                        " SELECT DISTINCT trip_id AS destination_trip_id, stop_id AS destination_stop_id, stop_sequence, arrival_time AS trip_arrival_time" +
                        " FROM stop_times" +
                        " WHERE trip_id IN (" +
                        " SELECT DISTINCT trip_id FROM trips" +
                        " WHERE service_id IN (" +
                        " SELECT service_id FROM calendar " +
                        "WHERE " + dayOfWeek + "=1 AND start_date <= ? AND end_date >= ?" +
                        " UNION " +
                        "SELECT service_id FROM calendar_dates WHERE date = ? AND exception_type = 1" +
                        " )" +
                        " AND service_id NOT IN ( SELECT service_id FROM calendar_dates WHERE date = ? AND exception_type = 2 )" +
                        " )" +
                        " AND stop_id " + destinationClause +
                        ") AS tripsForDestination" +
                        " WHERE trip_id = tripsForDestination.destination_trip_id" +
                        " AND tripsForDestination.stop_sequence > tripsForOrigin.stop_sequence" +
                        " AND stop_id " + originClause;
        // The order must match the placeholders: four dates for the origin service filter, the
        // origin id, four dates for the destination filter, the destination id, and the origin id
        // again for the final clause, eleven in all.
        String[] args1 = new String[]{
                formattedDate,
                formattedDate,
                formattedDate,
                formattedDate,
                originIdentifier,
                formattedDate,
                formattedDate,
                formattedDate,
                formattedDate,
                destinationIdentifier,
                originIdentifier
        };

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql1, args1);
        Timber.tag("flow").d("CURSOR SIZE: " + cursor.getCount());
        if (cursor.moveToFirst()) {
            int indexAgencyId = cursor.getColumnIndex("agency_id");
            int indexStopId = cursor.getColumnIndex("stop_id");
            int indexTripId = cursor.getColumnIndex("trip_id");
            int indexDepartureTime = cursor.getColumnIndex("trip_departure_time");
            int indexArrivalTime = cursor.getColumnIndex("trip_arrival_time");
            // Same column as indexStopId, so originStopId always equals stopId in each Schedule.
            int indexOriginStopId = cursor.getColumnIndex("stop_id");
            int indexDestinationStopId = cursor.getColumnIndex("destination_stop_id");
            while (!cursor.isAfterLast()) {
                String agencyId = cursor.getString(indexAgencyId);
                String stopId = cursor.getString(indexStopId);
                String tripId = cursor.getString(indexTripId);
                String departureTime = cursor.getString(indexDepartureTime);
                String arrivalTime = cursor.getString(indexArrivalTime);
                String originStopId = cursor.getString(indexOriginStopId);
                String destinationStopId = cursor.getString(indexDestinationStopId);

                stopTimes.add(new Schedule(tripId, stopId, departureTime, arrivalTime, originStopId, destinationStopId, agencyId));
                cursor.moveToNext();
            }
        }
        // With no matching rows the loop is skipped and an empty list is returned.
        cursor.close();
        return stopTimes;
    }


    /**
     * Retrieve a list of Stops from the database.
     *
     * @return List of all stops
     */
    public ArrayList<Stop> getStops() {
        // The whole stop list lives under the fixed key 892. Callers receive the cached list
        // instance itself, so changes they make to it persist for later calls.
        if (stopsCache != null && stopsCache.get(892) != null) {
            return ((ArrayList<Stop>) stopsCache.get(892));
        } else {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM stops", null);
            ArrayList<Stop> stops = Stop.parseStops(cursor);
            // An empty list is non-null, so an empty stops table is cached too and not queried
            // again.
            stopsCache.put(892, stops);
            return stops;
        }
    }

    public double getVersion() {
        SQLiteDatabase db = getReadableDatabase();
        double version = 0;
        // Only the first row's feed_version is read. A missing feed_info table raises
        // SQLiteException, which is printed, and an empty table is skipped, so both cases return
        // 0.
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM feed_info", null);
            if (cursor.moveToFirst()) {
                int indexFeedVersion = cursor.getColumnIndex("feed_version");
                version = cursor.getDouble(indexFeedVersion);
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void onConfigure(SQLiteDatabase sqLiteDatabase) {
        super.onConfigure(sqLiteDatabase);
        // Enabled here and again in onOpen, so the setting is applied on both configure and open.
        sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
        sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Each returned fragment contains exactly one placeholder, so a caller binds the location id
     * once per use of the clause.
     */
    protected String stopIdClauseForLocationId(String locationId) {
        // a known stop is matched directly, anything else is treated as a stop region id
        boolean isStop = isStopLocationId(locationId);
        return isStop ? "= ?" : "IN (SELECT stop_id FROM stop_regions WHERE region_id = ?)";
    }
}

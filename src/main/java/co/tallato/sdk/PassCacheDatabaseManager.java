/*
 * Caches the user's passes, the V3 templates of their events and visual pass template JSON in one
 * local SQLite database, in three tables keyed by UUID. savePass stores the pass JSON together
 * with an activation end taken from its latest pass use, then stores each event's V3 templates
 * under that event's UUID. getActivePasses, getPasses, getV3template and getVisualPassTemplate
 * read the JSON back through the SDK's Gson. Every write replaces any row with the same key, so
 * saving again overwrites rather than duplicates.
 */
package co.tallato.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import co.tallato.sdk.Api.ApiUtility;
import co.tallato.sdk.model.common.PassUse;
import rx.Observable;

/**
 * Keeps the user's passes on the device (as JSON) with the end of their current activation, so
 * active passes can be shown offline, and the V3 templates of their events with the visual pass
 * templates (JSON) that draw them.
 */
public class PassCacheDatabaseManager {
    /**
     * One shared instance, read and replaced only inside the synchronized getInstance.
     */
    private static PassCacheDatabaseManager instance;
    private final LocalDatabase database;

    private PassCacheDatabaseManager(Context context) {
        // activation_end holds epoch milliseconds, and 0 when no pass use has a parseable
        // expiration. A v3_template row records the event it was saved under.
        database = new LocalDatabase(context, "pass_cache.db",
                "CREATE TABLE pass (uuid TEXT PRIMARY KEY, json TEXT NOT NULL, activation_end INTEGER)",
                "CREATE TABLE v3_template (uuid TEXT PRIMARY KEY, event_uuid TEXT NOT NULL, json TEXT NOT NULL)",
                "CREATE TABLE visual_pass_template (template_uuid TEXT PRIMARY KEY, json TEXT NOT NULL)");
    }

    public static synchronized PassCacheDatabaseManager getInstance(Context context, String key, String aii) {
        // A new manager and database are built when none exists yet or when the held database's
        // belongsTo check fails for this context.
        if (instance == null || !instance.database.belongsTo(context)) {
            instance = new PassCacheDatabaseManager(context);
        }
        return instance;
    }

    /**
     * The passes whose activation ends after the given time.
     */
    public ArrayList<Pass> getActivePasses(Calendar timeInUTC) {
        ArrayList<Pass> passes = new ArrayList<>();
        // The comparison is strict, so a pass whose activation_end equals the given time is left
        // out. Rows stored with 0 never match any time after the epoch. The earliest-ending pass
        // comes first; with ends 1000 and 5000 and time 1000, only the 5000 pass is returned.
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT json FROM pass WHERE activation_end > ? ORDER BY activation_end",
                new String[]{String.valueOf(timeInUTC.getTimeInMillis())})) {
            while (cursor.moveToNext()) {
                passes.add(TallatoSDK.getGson().fromJson(cursor.getString(0), Pass.class));
            }
        }
        return passes;
    }

    public void deleteDb() {
        // Clears all three tables, whereas deletePass removes only a pass row.
        database.clear("pass");
        database.clear("v3_template");
        database.clear("visual_pass_template");
    }

    /**
     * Keeps the pass (replacing an earlier copy) with the end of its latest use, and the V3
     * templates of its events.
     */
    public void savePass(Pass pass) {
        ContentValues values = new ContentValues();
        values.put("uuid", pass.getUuid());
        values.put("json", TallatoSDK.getGson().toJson(pass));
        // Keeps the latest expiration among the uses and skips any that fail to parse. For uses
        // ending at 10:00 and 12:00, end becomes 12:00.
        Calendar end = null;
        for (PassUse passUse : pass.getPassUses()) {
            Calendar useEnd = ApiUtility.getCalendarFromS(passUse.getExpiration());
            if (useEnd != null && (end == null || useEnd.after(end))) end = useEnd;
        }
        // Storing 0 for a pass without a usable expiration keeps it out of getActivePasses.
        values.put("activation_end", end == null ? 0 : end.getTimeInMillis());
        // CONFLICT_REPLACE overwrites an earlier copy with the same uuid, so the pass JSON and its
        // activation end always come from the latest save.
        database.getWritableDatabase().insertWithOnConflict("pass", null, values,
                android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        for (PassEvent passEvent : pass.getPassEvents()) {
            // Events without event data contribute no templates.
            if (passEvent.getEvent() == null) continue;
            for (V3Template template : passEvent.getEvent().getV3Templates()) {
                ContentValues row = new ContentValues();
                // The template's own uuid is the key, so a template shared by two events keeps
                // only the event_uuid written last. It is then found by getV3template for that
                // event only.
                row.put("uuid", template.getUuid());
                row.put("event_uuid", passEvent.getEvent().getUuid());
                row.put("json", TallatoSDK.getGson().toJson(template));
                database.getWritableDatabase().insertWithOnConflict("v3_template", null, row,
                        android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    public void saveVisualPassTemplate(String templateUuid, String json) {
        ContentValues values = new ContentValues();
        values.put("template_uuid", templateUuid);
        values.put("json", json);
        // A second save for the same template uuid replaces the earlier JSON.
        database.getWritableDatabase().insertWithOnConflict("visual_pass_template", null, values,
                android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every pass kept on the device, read when subscribed. */
    public Observable<Pass> getOfflinePassObservable() {
        // defer runs the query at each subscription, so every subscriber sees the table as it is
        // then, not as it was when the Observable was built.
        return Observable.defer(() -> Observable.from(getPasses()));
    }

    public ArrayList<Pass> getPasses() {
        ArrayList<Pass> passes = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT json FROM pass", null)) {
            while (cursor.moveToNext()) {
                passes.add(TallatoSDK.getGson().fromJson(cursor.getString(0), Pass.class));
            }
        }
        return passes;
    }

    /** The V3 templates kept for the event. */
    public List<V3Template> getV3template(String eventUuid) {
        // An event with no stored templates yields an empty list.
        List<V3Template> templates = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT json FROM v3_template WHERE event_uuid = ?", new String[]{eventUuid})) {
            while (cursor.moveToNext()) {
                templates.add(TallatoSDK.getGson().fromJson(cursor.getString(0), V3Template.class));
            }
        }
        return templates;
    }

    /** The visual pass template (JSON) kept for the V3 template; empty when not downloaded. */
    public List<String> getVisualPassTemplate(String templateUuid) {
        // template_uuid is the primary key, so the list holds zero or one JSON string.
        List<String> templates = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT json FROM visual_pass_template WHERE template_uuid = ?", new String[]{templateUuid})) {
            while (cursor.moveToNext()) {
                templates.add(cursor.getString(0));
            }
        }
        return templates;
    }

    public void deletePass(String uuid) {
        // Only the pass row is removed; its V3 templates stay in v3_template.
        database.getWritableDatabase().delete("pass", "uuid = ?", new String[]{uuid});
    }
}

/*
 * Keeps one shared updater per URL. Each update call starts its own thread, which downloads the
 * database into GTFS.db.part next to the target. Once that file has been written in full, the
 * thread renames it over GTFS.db. Failures are only logged.
 */
package co.tallato.gtfs;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import co.tallato.sdk.RestClientImpl;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Downloads the timetable database (GTFS.db) from the configured URL, in the background, and puts
 * it in place of the one the app holds once it has fully arrived.
 */
public final class GtfsUpdater_new {
    private static GtfsUpdater_new instance;

    private final Context context;
    private final String url;

    private GtfsUpdater_new(Context context, String url) {
        // Holding the application context keeps the static instance from retaining an activity.
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public static synchronized GtfsUpdater_new getInstance(Context context, String url) {
        // A different URL replaces the shared instance. With the same URL, the first instance and
        // its context are kept.
        if (instance == null || !instance.url.equals(url)) {
            instance = new GtfsUpdater_new(context, url);
        }
        return instance;
    }

    public void update() {
        new Thread(() -> {
            File target = context.getDatabasePath("GTFS.db");
            File part = new File(target.getPath() + ".part");
            try (Response response = RestClientImpl.INSTANCE.getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A failed status or a missing body ends the thread after a log, and the existing
                // database stays as it is.
                if (!response.isSuccessful() || response.body() == null) {
                    Timber.e("GTFS download failed: %s", response.code());
                    return;
                }
                // Creates the databases folder in case no database has been opened yet.
                target.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                }
                // renameTo returns false instead of throwing; the old database then remains and
                // the .part file is left behind.
                if (!part.renameTo(target)) Timber.e("GTFS database not replaced");
            } catch (Exception e) {
                // Network and file errors end the thread with a log only; the caller is never
                // told.
                Timber.e(e);
            }
        }, "gtfs-update").start();
    }
}

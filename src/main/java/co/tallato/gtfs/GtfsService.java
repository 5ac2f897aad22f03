/*
 * Bindable Android service that returns an empty LocalBinder to clients and shows a long toast
 * when created.
 */
package co.tallato.gtfs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

public class GtfsService extends Service {

    private final IBinder binder = new LocalBinder();

    public GtfsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Toast.makeText(this, "Service started", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not restart it if it is killed after a start request.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Has no members, so a bound client gets only the connection itself.
     */
    public class LocalBinder extends Binder {
    }
}

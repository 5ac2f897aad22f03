// Stands in for com.github.pwittchen:reactivenetwork (RxJava 1 line), which no registry serves:
// emits the device's network state on subscription and again on every connectivity change.
package com.github.pwittchen.reactivenetwork.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rx.Emitter;
import rx.Observable;

public final class ReactiveNetwork {
    private ReactiveNetwork() {
    }

    /**
     * This stub listens only for the connectivity broadcast on every Android version, while the
     * library picks a network-callback strategy on newer ones.
     */
    @SuppressWarnings("deprecation")
    public static Observable<Connectivity> observeNetworkConnectivity(final Context context) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(emitter -> {
            emitter.onNext(current(appContext));
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(current(appContext));
                }
            };
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            emitter.setCancellation(() -> appContext.unregisterReceiver(receiver));
        }, Emitter.BackpressureMode.LATEST);
    }

    @SuppressWarnings("deprecation")
    private static Connectivity current(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return new Connectivity(info != null ? info.getState() : NetworkInfo.State.DISCONNECTED);
    }
}

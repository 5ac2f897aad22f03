package co.tallato.customtabs

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/** Bound by the Custom Tabs browser (see [CustomTabsHelper.addKeepAliveExtra]); does nothing else. */
class KeepAliveService : Service() {
    override fun onBind(intent: Intent?): IBinder = Binder()
}

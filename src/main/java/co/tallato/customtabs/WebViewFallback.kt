package co.tallato.customtabs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import co.tallato.webview.WebViewActivity

/**
 * Opens the page in the app's own web view when no browser serves Custom Tabs.
 */
class WebViewFallback : CustomTabsActivityHelper.CustomTabFallback {
    override fun openUri(context: Context?, uri: Uri?) {
        if (context == null || uri == null) return
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", uri.toString())
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

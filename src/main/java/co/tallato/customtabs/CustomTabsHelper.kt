package co.tallato.customtabs

import android.content.Context
import android.content.Intent
import androidx.browser.customtabs.CustomTabsClient

/**
 * Finds the browser that serves Custom Tabs and keeps the app alive while a tab is open.
 */
object CustomTabsHelper {
    private const val EXTRA_CUSTOM_TABS_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE"

    /** The package of the default (or only) browser that supports Custom Tabs; null when none does. */
    fun getPackageNameToUse(context: Context?): String? =
        context?.let { CustomTabsClient.getPackageName(it, null) }

    /** Asks the browser to bind [KeepAliveService], so the app's process outlives the tab's start. */
    fun addKeepAliveExtra(context: Context, intent: Intent) {
        val keepAliveIntent = Intent().setClassName(context.packageName, KeepAliveService::class.java.canonicalName!!)
        intent.putExtra(EXTRA_CUSTOM_TABS_KEEP_ALIVE, keepAliveIntent)
    }
}

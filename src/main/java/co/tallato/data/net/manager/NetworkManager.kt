package co.tallato.data.net.manager

import android.content.Context
import co.tallato.widgets.util.isOnline

/**
 * Tells the repositories whether to ask the server or read their local cache.
 */
class NetworkManager(private val context: Context) {

    val isNetworkAvailable: Boolean
        get() = context.isOnline()
}

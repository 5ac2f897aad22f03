package co.tallato.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * The device's last known location, from the GPS or the network provider.
 */
object GPSTracker {
    /** Null without a location permission or a known location. */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getLocation(activity: Activity): Location? {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
        } catch (e: SecurityException) {
            null
        }
    }
}

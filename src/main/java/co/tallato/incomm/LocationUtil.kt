/*
 * Keeps shared state for getting device location updates from the fused location provider on
 * behalf of a fragment. startLocationUpdates removes any running updates, rebuilds the request
 * through init, and checks the device location settings. On success it registers the stored
 * callback. On a resolvable failure it has the fragment show the system resolution screen.
 * stopLocationUpdates removes updates for the stored callback, so that field must hold the
 * registered one. openSettings only shows a dialog that leads to system settings.
 */
package co.tallato.incomm

import android.content.IntentSender
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import co.tallato.sdk.showMaterialDialog
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import org.ridemetro.qticketing.R
import timber.log.Timber

object LocationUtil {
    private lateinit var settingsClient: SettingsClient
    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var locationRequest: LocationRequest
    private lateinit var locationSettingsRequest: LocationSettingsRequest
    var locationCallback: LocationCallback? = null

    /**
     * Sets locationRequest and locationSettingsRequest, which stay uninitialized until this runs.
     * The intervals are in milliseconds, so 60000 asks for about one high-accuracy update per
     * minute.
     */
    fun init(locationCallback: LocationCallback?) {
        this.locationCallback = locationCallback
        locationRequest = LocationRequest().apply {
            interval = 60000L
            fastestInterval = 60000L
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder()

        builder.addLocationRequest(locationRequest)
        locationSettingsRequest = builder.build()

    }

    /**
     * Does nothing when the fragment or its context is null. The positive button opens the system
     * details page for this app, built as package:<name>.
     */
    fun openSettings(fragment: Fragment?) {
        fragment?.context?.showMaterialDialog(title = R.string.dialog_title_location_service_disabled,
                body = R.string.dialog_message_location_service_disabled,
                positiveButton = R.string.location_service_setting_dialog_positive_title,
                negativeButton = R.string.location_service_setting_dialog_negative_title,
                positiveAction = { _, _ ->
                    fragment.startActivity(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + fragment.requireContext().packageName))
                    )
                },
                negativeAction = { materialDialog, _ ->
                    materialDialog.dismiss()
                })
    }

    fun startLocationUpdates(fragment: Fragment?, requestCode: Int, locationCallback: LocationCallback?) {
        //Remove any existing location requests
        stopLocationUpdates()
        // Stopping has to come before init replaces locationCallback, or the old callback could no
        // longer be removed. A fragment with no activity returns here, after the old updates are
        // already stopped.
        val activity: FragmentActivity = fragment?.activity ?: return
        //Initiate new location requests
        init(locationCallback)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
        settingsClient = LocationServices.getSettingsClient(activity)
        val locationResponse = settingsClient.checkLocationSettings(locationSettingsRequest)
        locationResponse?.addOnSuccessListener(activity) {
            // Reads the stored callback when the check succeeds. If it is null, or this thread has
            // no looper, no updates are requested.
            this@LocationUtil.locationCallback?.let {
                val looper = Looper.myLooper() ?: return@addOnSuccessListener
                fusedLocationClient.requestLocationUpdates(locationRequest, it, looper)
            }
        }?.addOnFailureListener(activity) { exception ->
            // Failures that are not ApiExceptions carry no status code and are ignored, like status
            // codes other than these two.
            val statusCode = (exception as? ApiException)?.statusCode
            when (statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    try {
                        val rae: ResolvableApiException = exception as ResolvableApiException
                        // The result of the resolution screen is delivered to the fragment under
                        // requestCode.
                        fragment.startIntentSenderForResult(rae.resolution.intentSender, requestCode, null, 0, 0, 0, null)
                    } catch (sie: IntentSender.SendIntentException) {
                        Timber.tag("Location").i("PendingIntent unable to execute request.")
                    }
                }
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    val errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                    Timber.tag("Location").e(errorMessage)
                }
            }
        }
    }

    fun stopLocationUpdates() {
        // The isInitialized check stops a call made before any startLocationUpdates from touching
        // the unset lateinit client.
        locationCallback?.takeIf { ::fusedLocationClient.isInitialized }?.apply {
            // Runs only when a callback was stored by init and a location client was made.
            fusedLocationClient
                    .removeLocationUpdates(locationCallback!!)
                    .addOnFailureListener { e -> Timber.tag("Location").e("Location updates failed with exception ${e.localizedMessage}") }
                    .addOnSuccessListener {
                        Timber.tag("Location").e("Location updates Stopped Success")
                    }
            Timber.tag("Location").e("Location updates stopped")
        }

    }
}

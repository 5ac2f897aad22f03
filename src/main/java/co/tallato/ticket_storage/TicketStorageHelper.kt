package co.tallato.ticket_storage

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * Where the user keeps new passes: on this device or in the cloud (the ticket storage setting).
 * The ordinal is what the server receives.
 */
class TicketStorageHelper @Inject constructor(private val sharedPreferences: SharedPreferences) {

    enum class TicketStorageLocation { DEVICE, CLOUD }

    fun getTicketStorageLocation(): TicketStorageLocation =
        TicketStorageLocation.values()[sharedPreferences.getInt(KEY, TicketStorageLocation.DEVICE.ordinal)]

    /** New passes are kept on this device. */
    fun isSaveToDevice(): Boolean = getTicketStorageLocation() == TicketStorageLocation.DEVICE

    fun setTicketStorageLocation(location: TicketStorageLocation) {
        sharedPreferences.edit().putInt(KEY, location.ordinal).apply()
    }

    private companion object {
        const val KEY = "ticket_storage_location"
    }
}

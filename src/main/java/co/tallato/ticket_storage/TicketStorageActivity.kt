/*
 * Shows the saved ticket storage location as a checked radio button and saves each change at once.
 * onCreate reads the helper, checks the matching button, and only then attaches the listener.
 */
package co.tallato.ticket_storage

import android.os.Bundle
import android.widget.RadioGroup
import co.tallato.CustomerMobileApp
import co.tallato.base.MasterActivity
import org.ridemetro.qticketing.R

/**
 * Where new passes are kept, on this device or in the cloud (menu "ticket_location"), saved with
 * [TicketStorageHelper].
 */
class TicketStorageActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_ticket_storage

    override fun useHamburgerMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.getStringExtra("title") ?: getString(R.string.ticket_storage_title))
        val helper = CustomerMobileApp.component.ticketStorageHelper()
        val group = findViewById<RadioGroup>(R.id.storage_location)
        // Any stored value other than CLOUD checks the device button.
        group.check(
            if (helper.getTicketStorageLocation() == TicketStorageHelper.TicketStorageLocation.CLOUD) R.id.storageCloudRadioButton
            else R.id.storageDeviceRadioButton
        )
        // Attached after the initial check, so setting the saved value does not write it back. Any
        // checked id other than the cloud button saves DEVICE.
        group.setOnCheckedChangeListener { _, checkedId ->
            helper.setTicketStorageLocation(
                if (checkedId == R.id.storageCloudRadioButton) TicketStorageHelper.TicketStorageLocation.CLOUD
                else TicketStorageHelper.TicketStorageLocation.DEVICE
            )
        }
    }
}

/*
 * Fills the available page from two presenter callbacks, the device passes and the other available
 * passes. It redraws device passes followed by the others whenever either list changes. load first
 * hands the ARG_INCOMM argument to the presenter. Taps on unavailable passes show a locked message
 * instead of multi-select, and resuming while signed in also loads notifications.
 */
package co.tallato.use_tickets

import co.tallato.sdk.Pass
import org.ridemetro.qticketing.R

/**
 * Page 1: the passes ready to use, on this device or in the cloud (locked ones included, with
 * their reason).
 */
class UseTicketsAvailableFragment : PassesTabFragment() {

    /** Lets the activity hand the reason for leaving the screen to both pass pages. */
    interface NavigateAwayReason {
        fun setNavigateAwayReason(navigateAwayReason: Int, tab: String)
    }

    private var navigateAwayReason = 0
    private var deviceAvailablePasses: List<Pass> = emptyList()
    private var cloudAvailablePasses: List<Pass> = emptyList()
    private var cloudErrorDialogOnHold = false

    override val passType = PassType.AVAILABLE

    override val emptyTextRes = R.string.no_available_passes

    override fun load() {
        // Missing arguments, or a missing key, read as false.
        presenter.setIncommConfigForAvailable(arguments?.getBoolean(ARG_INCOMM) ?: false)
        presenter.loadContent(false)
    }

    override fun setDeviceAvailablePasses(availablePassesNonUnlimitedForDevice: List<Pass>) {
        deviceAvailablePasses = availablePassesNonUnlimitedForDevice
        // Device passes always come first. Example: device [A] and others [B, C] show A, B, C.
        showPasses(deviceAvailablePasses + cloudAvailablePasses)
    }

    override fun setAvailablePasses(availablePZssedNonUnlimited: List<Pass>) {
        cloudAvailablePasses = availablePZssedNonUnlimited
        showPasses(deviceAvailablePasses + cloudAvailablePasses)
    }

    override fun onResume() {
        super.onResume()
        if (co.tallato.sdk.TallatoSDK.isLoggedIn()) presenter.loadNotifications()
    }

    override fun onPassClicked(pass: Pass) {
        if (pass.isUnavailable) {
            showDefaultErrorDialog(getString(R.string.pass_locked))
        } else {
            openMultiSelect(pass)
        }
    }

    override fun showCloudPassesErrorDialog() {
        // One-shot: a hold skips only the next cloud error dialog, then clears itself.
        if (cloudErrorDialogOnHold) {
            cloudErrorDialogOnHold = false
        } else {
            super.showCloudPassesErrorDialog()
        }
    }

    fun setNavigateAwayReason(navigateAwayReason: Int) {
        this.navigateAwayReason = navigateAwayReason
    }

    /** Another dialog is up: the next cloud-pass error dialog is skipped. */
    fun putHoldonCloudErrorDialog() {
        cloudErrorDialogOnHold = true
    }

    fun clearEnablerAndSelectedTicketsList() {
        // Clears the selected flag on every listed pass and redraws all rows.
        adapter.passes.forEach { it.selected = false }
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val ARG_INCOMM = "INTENT_INCOMM_USE_TICKET"
    }
}

package co.tallato.use_tickets

import co.tallato.sdk.Pass
import org.ridemetro.qticketing.R

/**
 * Page 2: the passes used most recently.
 */
class TicketHistoryFragment : PassesTabFragment() {

    private var errorDialogOnHold = false

    override val passType = PassType.ACTIVE

    override val emptyTextRes = R.string.no_ticket_history

    override fun load() {
        presenter.loadContent(false)
    }

    override fun setRecentActivePasses(passes: List<Pass>) {
        showPasses(passes)
    }

    /** Another dialog is up: the next error dialog is skipped. */
    fun putErrorDialogOnHold() {
        errorDialogOnHold = true
    }

    override fun defaultError(errorMessage: String?) {
        if (errorDialogOnHold) errorDialogOnHold = false else super.defaultError(errorMessage)
    }
}

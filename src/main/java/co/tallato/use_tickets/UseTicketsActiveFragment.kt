/*
 * Fills the active page from two presenter callbacks. It keeps the latest list from each and
 * redraws their union whenever either one arrives. The remaining methods let the activity set
 * values and stop the refresh spinner.
 */
package co.tallato.use_tickets

import co.tallato.sdk.Pass
import org.ridemetro.qticketing.R

/**
 * Page 0: the passes in use, and the unlimited passes already activated.
 */
class UseTicketsActiveFragment : PassesTabFragment() {

    /** Lets the activity hand the reason for leaving the screen to both pass pages. */
    interface NavigateAwayReason {
        fun setNavigateAwayReason(navigateAwayReason: Int, tab: String)
    }

    private var navigateAwayReason = 0
    private var unlimitedCallbackCalled = false
    private var activePasses: List<Pass> = emptyList()
    private var unlimitedPasses: Set<Pass> = emptySet()

    override val passType = PassType.ACTIVE

    override val emptyTextRes = R.string.no_active_passes

    override fun load() {
        presenter.loadContent(false)
    }

    override fun setActivePasses(activePassesNonUnlimitedNonFares: List<Pass>) {
        activePasses = activePassesNonUnlimitedNonFares
        // Active passes come first, then unlimited passes not already among them, so a pass in
        // both shows once. Example: active [A, B] with unlimited {B, C} shows A, B, C.
        showPasses(activePasses + unlimitedPasses.filter { it !in activePasses })
    }

    override fun setUnlimitedPasses(unlimitedPasses: Set<Pass>) {
        unlimitedCallbackCalled = true
        this.unlimitedPasses = unlimitedPasses
        // Filters against the stored active list, so the result is the same whichever of the two
        // callbacks arrives first.
        showPasses(activePasses + unlimitedPasses.filter { it !in activePasses })
    }

    fun setUnlimitedCallbackCalled(called: Boolean) {
        unlimitedCallbackCalled = called
    }

    fun setSwipeRefreshingToFalse() {
        swipeRefreshLayout.isRefreshing = false
    }

    fun setNavigateAwayReason(navigateAwayReason: Int) {
        this.navigateAwayReason = navigateAwayReason
    }
}

/*
 * A base page of the Use Tickets pager that lists passes in a RecyclerView, while subclasses
 * choose which passes and how to load them. Each page owns a UseTickets.Presenter: it is attached
 * in onViewCreated, the subclass's load runs when the user is signed in, and it is detached in
 * onDestroyView. The presenter answers through the UseTickets.View callbacks; only those a page
 * overrides put passes on screen through showPasses. The swipe gesture and ForceReload events on
 * the activity's event bus both end in onRefresh. A tap opens the multi-select screen, and the
 * more-dots open a dialog of pass actions.
 */
package co.tallato.use_tickets

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.tallato.domain.model.credit_pass.CreditPassRequest
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation
import co.tallato.sdk.Pass
import co.tallato.sdk.TallatoSDK
import co.tallato.use_tickets.adapter.UseTicketsAdapterNew
import org.ridemetro.qticketing.R
import rx.Subscription
import timber.log.Timber

/**
 * A page of the Use Tickets pager: a list of passes that its own presenter loads, with
 * pull-to-refresh and an empty text. The pages differ in which presenter callbacks fill the list.
 */
abstract class PassesTabFragment : Fragment(), UseTickets.View {

    /**
     * Created with the fragment rather than injected, so each page has its own presenter. It is
     * usable between attachView in onViewCreated and detachView in onDestroyView.
     */
    internal val presenter = UseTickets.Presenter()

    protected lateinit var swipeRefreshLayout: SwipeRefreshLayout
    protected lateinit var emptyView: TextView
    /**
     * Lazy because passType is a subclass property whose backing field is not yet set while this
     * class initialises; the adapter is first touched in onViewCreated.
     */
    protected val adapter by lazy {
        UseTicketsAdapterNew(passType, object : UseTicketsAdapterNew.ClickListener {
            // The overlay, the card view and the count are ignored; only the pass reaches
            // onPassClicked.
            override fun onClick(pass: Pass, selectionOverlay: LinearLayout, cardView: CardView, passCount: Int) {
                onPassClicked(pass)
            }

            override fun onMoreDotsClick(pass: Pass) {
                showPassActions(pass)
            }
        })
    }
    /**
     * Holds at most one blocking dialog; showProgress dismisses the previous one before showing
     * another.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Kept so onDestroyView can stop ForceReload refreshes once the view is gone.
     */
    private var forceReloadSubscription: Subscription? = null

    /** Which passes the page lists. */
    protected abstract val passType: PassType

    /** The text shown while the page holds no pass. */
    protected abstract val emptyTextRes: Int

    /** Loads the page's passes through the presenter. */
    protected abstract fun load()

    /**
     * By default every tap opens multi-select; the available page overrides this to refuse locked
     * passes.
     */
    protected open fun onPassClicked(pass: Pass) {
        openMultiSelect(pass)
    }

    /**
     * The page's passes in the multi-select screen, over the pages in the activity's fragment
     * container (back or a display pops it), on the tapped pass.
     */
    protected fun openMultiSelect(pass: Pass) {
        // A detached fragment has no activity, so nothing opens.
        val activity = activity ?: return
        // When the activity has no fragment container, the tapped pass goes straight to the
        // presenter's activateTickets instead.
        val container = activity.findViewById<View>(R.id.fragment) ?: return presenter.activateTickets(pass)
        container.visibility = View.VISIBLE
        val fragment = MultiSelectFragment().apply {
            arguments = Bundle().apply {
                // indexOf gives -1 when the pass is no longer in the adapter's list, and
                // coerceAtLeast turns that into 0. The screen then opens on the first pass.
                putInt("EXTRA_PASS_INDEX", adapter.passes.indexOf(pass).coerceAtLeast(0))
                // ArrayList(...) copies the list, so the arguments keep the passes as they were at
                // the time of the tap.
                putParcelableArrayList("EXTRA_PASSES", ArrayList(adapter.passes))
            }
        }
        // Added on top of the pages and put on the back stack, so popping it shows the pages
        // again.
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.fragment, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The more-dots of a pass: its details, its receipt sent again, a move between this device
     * and the cloud, a use credited back, and (kept on this device) its removal from here.
     */
    private fun showPassActions(pass: Pass) {
        // With no context there is no dialog.
        val context = context ?: return
        // Only a storageLocation of exactly "device" counts as on the device; any other value,
        // null included, offers the move to the device.
        val onDevice = pass.storageLocation == "device"
        val actions = mutableListOf(
            getString(R.string.pass_action_details) to { showTicketDetails(pass) },
            getString(if (onDevice) R.string.pass_action_move_to_cloud else R.string.pass_action_move_to_device) to {
                // Direction code: 1 for a pass on the device (move to the cloud), 0 otherwise.
                presenter.transferPass(activity, pass, if (onDevice) 1 else 0, this)
            }
        )
        // Resend is inserted at index 1, right after details, and only when both the order item
        // and its order uuid are non-null. Example: a pass on the device with an order, for a
        // signed-in user, lists details, resend, move to cloud, credit, remove.
        pass.orderItem?.orderUuid?.let { orderUuid ->
            actions.add(1, getString(R.string.pass_action_resend_receipt) to { presenter.resendReceipt(activity, orderUuid, this) })
        }
        // Credit needs the signed-in user's uuid; without user info the option is left out.
        TallatoSDK.SDKUtility.getUserInfo()?.uuid?.let { userId ->
            actions.add(getString(R.string.pass_action_credit) to { presenter.creditPass(CreditPassRequest(pass.uuid), userId) })
        }
        if (onDevice) {
            // Appended last, so removal always ends the list.
            actions.add(getString(R.string.pass_action_remove) to {
                presenter.removePass(pass.uuid, true)
                // Redrawn from what the device now holds: a fetch would save the pass again.
                presenter.onLocalPasses(presenter.passLocalManager.passes)
            })
        }
        // Items appear in list order, so which indexes straight into actions and runs the chosen
        // lambda.
        AlertDialog.Builder(context)
            .setTitle(pass.labelName)
            .setItems(actions.map { it.first }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
    }

    /**
     * The lower-cased passType name, "active" or "available", tells the details screen which page
     * opened it.
     */
    private fun showTicketDetails(pass: Pass) {
        startActivity(
            Intent(context, TicketDetailsActivity::class.java)
                .putExtra("pass", pass)
                .putExtra("fragment_type", passType.name.lowercase())
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_use_tickets_tab, container, false)

    /**
     * The order matters here. The list gets its adapter before the presenter is attached, and the
     * presenter is attached and initialised before load. Callbacks triggered by load therefore
     * find the list ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_use_tickets)
        emptyView = view.findViewById(R.id.tv_use_tickets_empty)
        emptyView.setText(emptyTextRes)
        val list: RecyclerView = view.findViewById(R.id.rv_use_tickets_passes)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        presenter.attachView(this)
        presenter.initialize()
        // Signed out, the screen is on its way to sign-in: nothing to load.
        if (TallatoSDK.isLoggedIn()) load()
        // The toolbar's refresh, a pass's expiry and the multi-select screen post ForceReload.
        forceReloadSubscription = (activity as? UseTicketsActivity)?.eventBus
            ?.observeEvents(UseTicketsEvents.ForceReload::class.java)
            ?.onBackpressureDrop()
            ?.subscribe({ onRefresh() }, { e -> Timber.e(e) })
    }

    /**
     * The subscription is stopped first, so a ForceReload can no longer reach onRefresh without a
     * view. The progress dialog is dismissed, and the presenter is cleaned up while still
     * attached, then detached.
     */
    override fun onDestroyView() {
        forceReloadSubscription?.unsubscribe()
        hideProgress()
        presenter.cleanUp(activity)
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Replaces the whole list. The empty text shows only for an empty list: 0 passes shows it, 1
     * pass hides it.
     */
    protected fun showPasses(passes: List<Pass>) {
        adapter.setPasses(passes)
        emptyView.visibility = if (passes.isEmpty()) View.VISIBLE else View.GONE
    }

    // Presenter callbacks. Those a page does not show are left empty.

    override fun setSwipeRefreshingState() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun setSwipeRefreshingFalse() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onLoadingStarted() {}

    override fun defaultError(errorMessage: String?) {
        showDefaultErrorDialog(errorMessage)
    }

    override fun cloudPassesLoaded() {}

    /** Signed out: the launcher, opened again, sends the user to sign in. */
    override fun closeSession() {
        val activity = activity ?: return
        // Relaunches the app's launcher activity when the package has one, then finishes this
        // activity either way.
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let { startActivity(it) }
        activity.finish()
    }

    override fun hideRefreshIndicatorIfCloudLoaded() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showCloudPassesErrorDialog() {
        showDefaultErrorDialog(getString(R.string.cloud_passes_error))
    }

    override fun showDeviceTimeErrorDialog() {
        showDefaultErrorDialog(getString(R.string.device_time_error))
    }

    override fun localPassesLoaded(totalWaitingPasses: Int, allPasses: List<Pass>?) {}

    override fun loadPassesOnExpiration() {
        // Posted to the UI thread, where it checks again that the view still exists and the user
        // is still signed in before loading.
        activity?.runOnUiThread { if (view != null && TallatoSDK.isLoggedIn()) load() }
    }

    override fun onRefresh() {
        // The pass cache is cleared even when signed out; in that case only the spinner is
        // stopped.
        presenter.clearPassCache()
        if (TallatoSDK.isLoggedIn()) load() else swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Returns the first pass whose uuid equals the given one, or null when none matches.
     */
    override fun getPassFromAdapterWithUuid(uuid: String?): Pass? = adapter.passes.firstOrNull { it.uuid == uuid }

    override fun onPassVPTDownloaded(pass: Pass) {
        adapter.updatePass(pass)
    }

    override fun getActivityContext(): Context? = activity

    override fun setDeviceAvailablePasses(availablePassesNonUnlimitedForDevice: List<Pass>) {}

    override fun setFareMediums(fareMediums: List<FareMedium>, fetchContents: Boolean, fareMediumVisualValidation: FareMediumVisualValidation?) {}

    override fun showDeviceLostOrStolenError() {
        showDefaultErrorDialog(getString(R.string.device_lost_or_stolen))
    }

    override fun setAvailablePasses(availablePZssedNonUnlimited: List<Pass>) {}

    override fun setUnlimitedPasses(unlimitedPasses: Set<Pass>) {}

    override fun showSessionExpiredErrorDialog(errorMessage: String?) {
        // Without a context no dialog is shown, but the session is still closed.
        val context = context ?: return closeSession()
        // The session closes when the dialog is dismissed in any way, not only through OK.
        AlertDialog.Builder(context)
            .setMessage(if (errorMessage.isNullOrBlank()) getString(R.string.something_went_wrong) else errorMessage)
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener { closeSession() }
            .show()
    }

    override fun setRecentActivePasses(passes: List<Pass>) {}

    override fun setActivePasses(activePassesNonUnlimitedNonFares: List<Pass>) {}

    /**
     * Forwarded only when the activity implements NotificationsListener; otherwise the count is
     * dropped.
     */
    override fun setUnreadNotificationsCount(unreadNotificationQty: Int) {
        (activity as? UseTicketsUIComponent.NotificationsListener)?.onUnreadNotificationsCountChanged(unreadNotificationQty)
    }

    override fun enforceSecurityQuestions() {}

    override fun showNoVirtualFareMediumView() {}

    override fun showAppUpdateDialog(message: String?) {
        showDefaultErrorDialog(message)
    }

    override fun updateFareMedium(fareMedium: FareMedium) {}

    override fun showCreditPassDialog(isSuccess: Boolean, errMsg: String?) {
        // Success shows fixed text. Failure shows errMsg, or the generic text when errMsg is null
        // or blank.
        showDefaultErrorDialog(if (isSuccess) getString(R.string.credit_pass_success) else errMsg)
    }

    // Calls from the presenter's receipt and transfer flows and from the activity.

    fun showDefaultErrorDialog(message: String?) {
        // With the fragment detached, the message is dropped.
        val context = context ?: return
        // A null or blank message falls back to the generic text.
        AlertDialog.Builder(context)
            .setMessage(if (message.isNullOrBlank()) getString(R.string.something_went_wrong) else message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    private fun showProgress(messageRes: Int) {
        val context = context ?: return
        progressDialog?.dismiss()
        // Not cancelable, so it stays until hideProgress runs, which onDestroyView also calls.
        progressDialog = AlertDialog.Builder(context).setMessage(messageRes).setCancelable(false).show()
    }

    private fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showResendReceiptDialog() = showProgress(R.string.resending_receipt)

    fun hideResendReceiptDialog() = hideProgress()

    fun showResendReceiptResultDialog() = showDefaultErrorDialog(getString(R.string.receipt_resent))

    fun showTransferPassDialog() = showProgress(R.string.transferring_pass)

    fun hideTransferPassDialog() = hideProgress()

    /** The eLerts report's result (request 120). */
    fun showElertsDialog(isSuccess: Boolean, errorMessage: String?, errorCode: Int) {
        // Success shows fixed text; failure shows errorMessage, or the generic text when it is
        // blank.
        showDefaultErrorDialog(if (isSuccess) getString(R.string.elerts_report_sent) else errorMessage)
    }

    /** The eLerts SDK is not part of this build: nothing to open. */
    fun showElertsBottomSheet() {}
}

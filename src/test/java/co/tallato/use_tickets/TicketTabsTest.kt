/*
 * Tests the tabbed launcher's refresh, device storage, removal, notifications badge and
 * session-expiry dialog. The backend is started once for the class. Each test starts from an
 * evicted pass cache and a newly signed-in user, and each launched activity is destroyed
 * afterwards. launch returns the Available page's list, and names reads the labels the adapter
 * holds. passAction lays the list out and picks an item from the first pass's more-dots menu.
 * deviceStore reads the labels kept in the on-device pass database, opened with the current token
 * and the SDK's getAii value.
 */
package co.tallato.use_tickets

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.tallato.TestBackend
import co.tallato.appnotification.NotificationsActivity
import co.tallato.backend.BackendServer
import co.tallato.sdk.PassCacheDatabaseManager
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.passcache.PassCacheManager
import co.tallato.use_tickets.adapter.UseTicketsAdapterNew
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The launcher's tabs: the toolbar's refresh reloads them; a pass moved to this
 * device is kept in the device store and moved back is dropped from it; a pass removed
 * from this device stays off the list; the notifications badge opens the notifications; an
 * expired session is told before the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class TicketTabsTest {

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            TestBackend.stop(backend)
        }
    }

    private lateinit var email: String
    private val launched = mutableListOf<ActivityController<*>>()

    @Before
    fun signIn() {
        PassCacheManager.get().evictAll()
        email = TestBackend.signInNewUser(backend, "Tab")
    }

    @After
    fun signOut() {
        launched.forEach { it.pause().stop().destroy() }
        TestBackend.signOut()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The launcher, with its Available tab's list. */
    private fun launch(): Pair<UseTicketsActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(UseTicketsActivity::class.java).setup().also { launched += it }.get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val tab = pager.adapter!!.instantiateItem(pager, 1) as PassesTabFragment
        // The list is returned without waiting or layout. Each test waits on names itself, and
        // passAction lays the list out before clicking.
        return activity to tab.requireView().findViewById(R.id.rv_use_tickets_passes)
    }

    /**
     * Reads the adapter's pass data rather than views, so it works before any layout.
     */
    private fun names(list: RecyclerView) = (list.adapter as UseTicketsAdapterNew).passes.map { it.labelName }

    /** Picks the named action in the first pass's more-dots menu. */
    private fun passAction(activity: UseTicketsActivity, list: RecyclerView, action: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.more_dots).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val position = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it) == activity.getString(action) }
        dialog.listView.performItemClick(null, position, 0)
        idle()
    }

    private fun deviceStore() = PassCacheDatabaseManager.getInstance(RuntimeEnvironment.getApplication(),
        TallatoSDK.SDKUtility.getAuthToken(), TallatoSDK.SDKUtility.getAii()).passes.map { it.labelName }

    @Test
    fun anExpiredSessionIsToldBeforeTheScreenCloses() {
        // The session is ended on the server before launch, so the screen's first requests meet an
        // expired session.
        backend.accounts.endSession(TallatoSDK.SDKUtility.getAuthToken())
        val (activity, _) = launch()
        TestBackend.waitUntil("the session-expired dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Session expired"
        }
        // The activity stays open while the dialog shows and finishes only after the positive
        // button is clicked.
        assertFalse(activity.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theToolbarRefreshShowsAPassAddedOnTheServer() {
        val account = backend.accounts.byEmail(email)
        backend.passes.add(account, "Day Pass", 1)
        val (activity, list) = launch()
        TestBackend.waitUntil("the first pass") { names(list) == listOf("Day Pass") }

        // Added after the first load has been seen, so only the refresh below can bring Week Pass
        // into the list.
        backend.passes.add(account, "Week Pass", 5)
        shadowOf(activity).clickMenuItem(R.id.action_refresh_use_screen)

        // Sorted because the order of the two passes in the list is not asserted.
        TestBackend.waitUntil("the added pass") { names(list).sorted() == listOf("Day Pass", "Week Pass") }
    }

    @Test
    fun aPassMovedToTheDeviceIsKeptThereUntilMovedBack() {
        backend.passes.add(backend.accounts.byEmail(email), "Day Pass", 1)
        val (activity, list) = launch()
        TestBackend.waitUntil("the pass") { names(list) == listOf("Day Pass") }

        passAction(activity, list, R.string.pass_action_move_to_device)
        TestBackend.waitUntil("the pass on the device") {
            // The device database and the adapter's storageLocation must both agree before the
            // pass is moved back.
            deviceStore() == listOf("Day Pass") && (list.adapter as UseTicketsAdapterNew).passes.singleOrNull()?.storageLocation == "device"
        }

        passAction(activity, list, R.string.pass_action_move_to_cloud)
        TestBackend.waitUntil("the pass in the cloud") {
            deviceStore().isEmpty() && (list.adapter as UseTicketsAdapterNew).passes.singleOrNull()?.storageLocation == "cloud"
        }
    }

    @Test
    fun aPassRemovedFromTheDeviceStaysOffTheList() {
        backend.passes.add(backend.accounts.byEmail(email), "Day Pass", 1).apply {
            addProperty("storage_location", "device")
            // Locked to this app installation, so the pass is shown as held on this device when
            // the list loads.
            addProperty("locked_to_device_app_installation_id", TallatoSDK.SDKUtility.getAppInstallationId())
        }
        // Counts the router's logged GET requests for recent active passes. The baseline taken
        // before launch leaves only the requests made by this launch.
        val recentActive = { backend.router.requests().count { it == "GET /api/passes/recent_active" } }
        val before = recentActive()
        val (activity, list) = launch()
        TestBackend.waitUntil("the pass") { names(list) == listOf("Day Pass") }
        // Each of the three pages asks for the recent passes once its launch load is stored:
        // a load landing after the removal would save the pass on the device again.
        TestBackend.waitUntil("every page's launch load") { recentActive() >= before + 3 }

        passAction(activity, list, R.string.pass_action_remove)

        TestBackend.waitUntil("the pass removed") { names(list).isEmpty() }
        // The half-second sleep and the idle give a late load time to re-add the pass before both
        // lists are asserted empty.
        Thread.sleep(500)
        idle()
        assertEquals(emptyList<String>(), names(list))
        assertEquals(emptyList<String>(), deviceStore())
    }

    @Test
    fun theNotificationsBadgeOpensTheNotifications() {
        backend.notifications.send(backend.accounts.byEmail(email), "Service change", "Route 2 is detoured", false)
        val (activity, _) = launch()

        // The badge is the menu item's action view, so the click goes to that view rather than
        // through clickMenuItem.
        val badge = shadowOf(activity).optionsMenu.findItem(R.id.action_notifications).actionView!!
        badge.performClick()

        assertEquals(NotificationsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

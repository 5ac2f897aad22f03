/*
 * Tests the pass list of UseTicketsActivity and the actions reached from it, against a backend
 * started once for the class. Before each test the pass cache is evicted and a new user is signed
 * in. After each test, every activity recorded in launched is destroyed and the session is
 * cleared. availableTab builds the launcher, instantiates the chosen ViewPager page, waits for the
 * pass count and lays out the list. passAction opens the first pass's more-dots menu and clicks
 * the item whose text matches a string resource. Server effects are checked by polling the
 * backend's records, and screens opened by an intent are built from the intent the launcher
 * started.
 */
package co.tallato.use_tickets

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.V3_Activity
import co.tallato.sdk.passcache.PassCacheManager
import co.tallato.use_tickets.adapter.UseTicketsAdapterNew
import com.google.gson.JsonObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A pass tapped on the Available tab opens the multi-select screen; two passes
 * selected and the circle tapped show both on the SDK's ticket screen (V3_Activity); with nothing
 * selected the circle does nothing. A pass's more-dots open its details.
 * From the same menu, a receipt sent again and a pass moved to the cloud reach the server.
 */
@RunWith(RobolectricTestRunner::class)
class PassSelectionTest {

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
        // Evicting first keeps passes cached for an earlier user out of this test's list.
        PassCacheManager.get().evictAll()
        email = TestBackend.signInNewUser(backend, "Sel")
    }

    @After
    fun signOut() {
        launched.forEach { it.pause().stop().destroy() }
        TestBackend.signOut()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The launcher on its Available tab (or another page), with the pass cards laid out. */
    private fun availableTab(count: Int, page: Int = 1): Pair<UseTicketsActivity, RecyclerView> {
        val controller = Robolectric.buildActivity(UseTicketsActivity::class.java).setup()
        launched += controller
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // instantiateItem returns the page's fragment. Page 1 is used as the Available tab, and
        // the expired-pass test passes page 2.
        val tab = pager.adapter!!.instantiateItem(pager, page) as PassesTabFragment
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_use_tickets_passes)
        // Waits for count items so that the layout that follows binds a view holder for each of
        // them.
        TestBackend.waitUntil("the passes") { (list.adapter as UseTicketsAdapterNew).itemCount == count }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return activity to list
    }

    /**
     * Idles before and after laying out 800 tall, so clicks that move or rebind the multi-select
     * list settle before the next lookup.
     */
    private fun layOut(list: RecyclerView) {
        idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 800)
        idle()
    }

    private fun card(list: RecyclerView, position: Int): View =
        list.findViewHolderForAdapterPosition(position)!!.itemView

    /** Picks the named action in the first pass's more-dots menu. */
    private fun passAction(activity: UseTicketsActivity, list: RecyclerView, action: Int) {
        card(list, 0).findViewById<View>(R.id.more_dots).performClick()
        idle()
        // The menu is cast to an AlertDialog whose list items are compared with the action's
        // string. first throws if no item matches.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val name = activity.getString(action)
        val position = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it) == name }
        dialog.listView.performItemClick(null, position, 0)
        idle()
    }

    @Test
    fun twoSelectedPassesAreShownTogether() {
        val account = backend.accounts.byEmail(email)
        backend.passes.add(account, "Day Pass", 1)
        backend.passes.add(account, "Week Pass", 5)
        val (activity, list) = availableTab(2)

        // Tapping the card body, not its more-dots, opens MultiSelectFragment in R.id.fragment.
        card(list, 0).findViewById<View>(R.id.card).performClick()
        idle()
        val multiSelect = activity.supportFragmentManager.findFragmentById(R.id.fragment) as MultiSelectFragment
        val passes = multiSelect.requireView().findViewById<RecyclerView>(R.id.pass_recycler_view)
        layOut(passes)
        val circle = multiSelect.requireView().findViewById<View>(R.id.hold_to_activate_view)

        // Nothing selected: the circle starts nothing.
        (passes.adapter as MultiSelectPassAdapter).getSelectedIndices().forEach {
            // Taps each pass already selected, so the circle is tried with nothing selected.
            card(passes, it).performClick(); idle()
        }
        circle.performClick()
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)

        // Select both (a tap on a pass not in place snaps to it first), then the circle.
        for (position in 0..1) {
            // Repeats the tap until the adapter reports the position selected, because a first tap
            // may only move the focus to that pass.
            while (!(passes.adapter as MultiSelectPassAdapter).isSelected(position)) {
                card(passes, position).performClick()
                layOut(passes)
            }
        }
        val description = multiSelect.requireView().findViewById<TextView>(R.id.focus_description)
        assertEquals("2 passes selected. Tap the circle to activate them", description.text.toString())
        // The circle lets one tap through in each 500 ms.
        Thread.sleep(600)
        circle.performClick()
        idle()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(V3_Activity::class.java.name, next.component!!.className)
        val shown = Robolectric.buildActivity(V3_Activity::class.java, next).setup().also { launched += it }.get()
        // The first child of V3_Activity's content view is cast to a ListView. Each item's
        // toString gives a pass name, expected as Day Pass then Week Pass.
        val rows = shown.window.decorView.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as ListView }
        assertEquals(listOf("Day Pass", "Week Pass"), (0 until rows.adapter.count).map { rows.adapter.getItem(it).toString() })
    }

    @Test
    fun ticketDetailsShowNamePriceAndExpiry() {
        val account = backend.accounts.byEmail(email)
        // An expiry one day ahead (86,400,000 ms) gives the pass a date to format while it is
        // still shown as AVAILABLE.
        val expires = Date(System.currentTimeMillis() + 86_400_000L)
        backend.passes.add(account, "Day Pass", 1).apply {
            // The Z in the pattern writes a numeric offset such as +0000, so the string carries
            // the exact instant that is formatted again below.
            addProperty("expiration", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(expires))
        }
        val (activity, list) = availableTab(1)

        passAction(activity, list, R.string.pass_action_details)

        val next = shadowOf(activity).nextStartedActivity
        val screen = Robolectric.buildActivity(TicketDetailsActivity::class.java, next).setup().also { launched += it }.get()
        idle()
        val root = screen.findViewById<View>(R.id.ticket_detail_container)
        assertEquals("Day Pass", root.findViewById<TextView>(R.id.ticket_details_name).text.toString())
        assertEquals("$4.50", root.findViewById<TextView>(R.id.ticket_details_price).text.toString())
        val confHelper = CustomerMobileApp.component.getConfHelper()
        // The expected text is built with the app's own date and time display formats, joined by a
        // space.
        assertEquals(
            confHelper.dateDisplayFormat.format(expires) + " " + confHelper.timeDisplayFormat.format(expires),
            root.findViewById<TextView>(R.id.ticket_details_expires).text.toString()
        )
        assertEquals("AVAILABLE", root.findViewById<TextView>(R.id.ticket_details_status).text.toString())
    }

    @Test
    fun resendingAReceiptReachesTheServer() {
        val pass = backend.passes.add(backend.accounts.byEmail(email), "Day Pass", 1)
        val (activity, list) = availableTab(1)

        passAction(activity, list, R.string.pass_action_resend_receipt)

        // The resend is keyed by the order UUID inside order_item. The backend lists resent
        // orders, so the poll compares against a one-item list.
        val order = pass.getAsJsonObject("order_item").get("order_uuid").asString
        TestBackend.waitUntil("the receipt sent again") { backend.passes.resentReceipts() == listOf(order) }
        TestBackend.waitUntil("the result") {
            org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text ==
                activity.getString(R.string.receipt_resent)
        }
    }

    @Test
    fun movingAPassToTheCloudChangesItOnTheServer() {
        val pass = backend.passes.add(backend.accounts.byEmail(email), "Day Pass", 1).apply {
            // The pass starts stored on the device; the poll below waits for the server record to
            // say cloud.
            addProperty("storage_location", "device")
        }
        val (activity, list) = availableTab(1)

        passAction(activity, list, R.string.pass_action_move_to_cloud)

        // The JsonObject returned by add is read again, so the check sees the storage_location the
        // server wrote.
        TestBackend.waitUntil("the pass in the cloud") { pass.get("storage_location").asString == "cloud" }
    }

    @Test
    fun creditingAUseReachesTheServer() {
        // With nine of ten uses left, one credited use brings remaining_uses back to 10.
        val pass = backend.passes.add(backend.accounts.byEmail(email), "Ten Rides", 10).apply { addProperty("remaining_uses", 9) }
        // Waits for the SDK to hold the user's record before the launcher is built.
        TestBackend.waitUntil("the user's record") { TallatoSDK.SDKUtility.getUserInfo() != null }
        val (activity, list) = availableTab(1)

        passAction(activity, list, R.string.pass_action_credit)

        TestBackend.waitUntil("the use credited") { pass.get("remaining_uses").asInt == 10 }
        TestBackend.waitUntil("the result") {
            org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text ==
                activity.getString(R.string.credit_pass_success)
        }
    }

    @Test
    fun anExpiredPassOnTheHistoryPageShowsExpired() {
        // One hour ago (3,600,000 ms) serves as both the pass expiry and its single use time, so
        // the pass is past its expiry and the details screen shows EXPIRED.
        val hourAgo = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(Date(System.currentTimeMillis() - 3_600_000L))
        backend.passes.add(backend.accounts.byEmail(email), "Day Pass", 1).apply {
            addProperty("expiration", hourAgo)
            getAsJsonArray("pass_uses").add(JsonObject().apply {
                addProperty("uuid", "use-1")
                addProperty("time_used", hourAgo)
                addProperty("expiration", hourAgo)
            })
        }
        val (activity, list) = availableTab(1, page = 2)

        passAction(activity, list, R.string.pass_action_details)

        val screen = Robolectric.buildActivity(TicketDetailsActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().also { launched += it }.get()
        idle()
        assertEquals("EXPIRED", screen.findViewById<TextView>(R.id.ticket_details_status).text.toString())
    }
}

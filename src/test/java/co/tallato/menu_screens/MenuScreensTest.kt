/*
 * Starts menu screens under Robolectric and checks what they show, save or start: the groups of
 * the more_menu screen, the saved ticket storage choice, the support e-mail intent and the rating
 * pop-up. Only the rating test uses the stub server from the companion, signing in so the ticket
 * screen can start. The class's @After signs out after each test.
 */
package co.tallato.menu_screens

import android.content.Intent
import android.os.Looper
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.helpers.RatingAndFeedBackHelper
import co.tallato.menu.MenuActivity
import co.tallato.nativeappsupport.NativeAppSupportActivity
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.TallatoSDK
import co.tallato.ticket_storage.TicketStorageActivity
import co.tallato.ticket_storage.TicketStorageHelper
import co.tallato.use_tickets.UseTicketsActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * The menu's "more_menu" screen, the menu's plain screens (ticket storage, app support with its
 * support e-mail) and the rating pop-up after the configured number of sessions.
 */
@RunWith(RobolectricTestRunner::class)
class MenuScreensTest {

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    @Test
    fun theMoreMenuListsTheGroupsOfItsConfiguredItem() {
        // These extras select the menu that MenuActivity shows. Action more_menu is the one with
        // grouped items.
        val intent = Intent(RuntimeEnvironment.getApplication(), MenuActivity::class.java)
            .putExtra("title", "More").putExtra("origin", "menu").putExtra("action", "more_menu")
        val activity = Robolectric.buildActivity(MenuActivity::class.java, intent).setup().get()
        val groups = activity.findViewById<RecyclerView>(R.id.moreInfoMenuGroupRecyclerView)
        // Measuring and laying out the list creates its view holders, so position 0 can be read
        // below.
        groups.measure(0, 0)
        groups.layout(0, 0, 1000, 4000)
        assertEquals(3, groups.adapter!!.itemCount)
        val header = groups.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.menuGroupHeaderTextView)
        assertEquals("Tickets and timetables", header.text)
    }

    @Test
    fun ticketStorageSavesTheChosenLocation() {
        val activity = Robolectric.buildActivity(TicketStorageActivity::class.java).setup().get()
        // The click saves the location at once. It is read back from the app's helper, not from
        // the screen.
        activity.findViewById<RadioButton>(R.id.storageCloudRadioButton).performClick()
        assertEquals(TicketStorageHelper.TicketStorageLocation.CLOUD,
            CustomerMobileApp.component.ticketStorageHelper().getTicketStorageLocation())
    }

    @Test
    fun appSupportWritesToTheSupportAddress() {
        val activity = Robolectric.buildActivity(NativeAppSupportActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.appSupportEmailButton).performClick()
        // The mail app is reached through an ACTION_SENDTO intent addressed to the feed_back_email
        // string, with the app version in its body.
        val email = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals(activity.getString(R.string.feed_back_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("App Version"))
    }

    @Test
    fun theRatingPopUpShowsOnceTheSessionsAreReached() {
        val app = RuntimeEnvironment.getApplication()
        val helper = RatingAndFeedBackHelper(app)
        // conf.json: 5 sessions, and 3 days since the window started
        val record = helper.getAppRatingFeedback()
        // The window began four days ago, longer than the three days noted above, so only the
        // session count decides.
        record.startDate = ApiUtility.getSFromCalendar(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -4) })
        record.sessions = 3
        helper.setAppRatingFeedback(record)
        // From three stored sessions, the first count still leaves the pop-up not required and the
        // second makes it required.
        helper.checkAndUpdateTheCount()
        assertFalse(helper.checkDisplayRequired()!!)
        helper.checkAndUpdateTheCount()
        assertTrue(helper.checkDisplayRequired()!!)

        // Marks this session as one in which the ticket screen must offer the rating.
        CustomerMobileApp.ratingPopUpRequired = true
        val account = backend.accounts.create("rate@example.com", "secret", "Ra", "Ter")
        TallatoSDK.SDKUtility.setAuthToken(app, backend.accounts.issueToken(account))
        val tickets = Robolectric.buildActivity(UseTicketsActivity::class.java).setup()
        // Runs what the screen posted to the main looper, which is where the pop-up is shown.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // After showing the pop-up, the screen clears the flag and stores one shown pop-up.
        assertFalse(CustomerMobileApp.ratingPopUpRequired)
        assertEquals(1, helper.getAppRatingFeedback().noOfPopUpShown)
        // Destroyed here because this class keeps no list of controllers for @After.
        tickets.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(backend)
    }
}

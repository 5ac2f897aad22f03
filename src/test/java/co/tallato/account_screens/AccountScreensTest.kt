/*
 * Drives three account screens under Robolectric against the backend replacement and checks both
 * what the screens show and what the server stored. signIn skips the sign-in call: it creates an
 * account and sets a token the backend issues for it as the SDK's auth token. Each test waits
 * through TestBackend.waitUntil, because the screens fill from asynchronous requests answered on
 * the main looper. The backend lives for the whole class, so state a test changes on it (the
 * multi-agency config) is put back in finally, and every test ends signed out.
 */
package co.tallato.account_screens

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.backend.BackendServer.APP_CLIENT_ID
import co.tallato.backend.BackendServer.APP_ORGANIZATION_UUID
import co.tallato.helpers.SharedPrefHelper
import co.tallato.notification_settings.NotificationSettingsActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.remote_config.RemoteConfigUpdater
import co.tallato.select_agency.SelectAgencyActivity
import co.tallato.use_tickets.UseTicketsActivity
import co.tallato.userphoto.AccountPhotoActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking

/**
 * Notification settings (a switch saves its notification type on the server), agency selection (a multi-agency organization's
 * ticket screen asks for an agency until one is stored; the agency chosen from the server's list is
 * the one the ticket screens read) and the account photo (an uploaded photo is kept on the server and shows
 * with its status).
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    @After
    fun signOut() {
        // Needed after every test: SDK state outlives a test, and a late answer could otherwise
        // land in the next one.
        TestBackend.signOut()
    }

    /**
     * Returns the server's account handle, which the tests use to read back saved settings and
     * photo status.
     */
    private fun signIn(email: String) = backend.accounts.create(email, "secret", "Acc", "Ount").also {
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(it))
    }

    /**
     * A RecyclerView binds view holders only when laid out; without this,
     * findViewHolderForAdapterPosition returns null. The 1000 by 4000 box leaves room for every
     * row the tests read.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply {
        measure(0, 0)
        layout(0, 0, 1000, 4000)
    }

    @Test
    fun togglingANotificationTypeSavesItOnTheServer() {
        val account = signIn("notify@example.com")
        val activity = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        val groups = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Two groups are expected; the first holds the notification types.
        TestBackend.waitUntil("the groups") { groups.adapter!!.itemCount == 2 }
        // Each group row holds its own nested list of types, which needs its own layout pass.
        val types = groups.laidOut().findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<RecyclerView>(R.id.settingsMenuGroupItemsRecyclerView).laidOut()
        val detours = types.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Detours", detours.findViewById<TextView>(R.id.settingName).text)
        val switch = detours.findViewById<SwitchCompat>(R.id.subscribe)
        // Checked means the type is allowed before the tap.
        assertTrue(switch.isChecked)

        switch.performClick()

        // Only the tapped type changes; service-alerts stays allowed.
        TestBackend.waitUntil("the saved setting") { !backend.notificationSettings.isAllowed(account, "detours") }
        assertTrue(backend.notificationSettings.isAllowed(account, "service-alerts"))
    }

    /**
     * Sets or removes the multi_agency_system key, then fetches the remote config right away and
     * blocks on join. The app's client is registered with the organization only for that fetch and
     * removed afterwards.
     */
    private fun setMultiAgency(enabled: Boolean) {
        if (enabled) backend.remoteConfigs.set(APP_ORGANIZATION_UUID, "multi_agency_system", "true")
        else backend.remoteConfigs.remove(APP_ORGANIZATION_UUID, "multi_agency_system")
        backend.clients.register(APP_CLIENT_ID, APP_ORGANIZATION_UUID)
        runBlocking { RemoteConfigUpdater(TallatoSDK.SDKUtility.getSdkComponent(), APP_CLIENT_ID, null).updateConfig().join() }
        backend.clients.remove(APP_CLIENT_ID)
    }

    @Test
    fun theChosenAgencyIsWhatTheTicketScreensRead() {
        signIn("agency@example.com")
        backend.agencies.add(APP_ORGANIZATION_UUID, "agency-bus", "Metro Bus")
        backend.agencies.add(APP_ORGANIZATION_UUID, "agency-rail", "Metro Rail")
        setMultiAgency(true)
        // The finally block puts the single-agency config back even when an assertion fails, so
        // later tests are not affected.
        try {
            val tickets = Robolectric.buildActivity(UseTicketsActivity::class.java).setup()
            // With no agency stored, the ticket screen starts the agency selector; the test builds
            // the selector from that same intent.
            val started = shadowOf(tickets.get()).nextStartedActivity
            assertEquals(SelectAgencyActivity::class.java.name, started.component!!.className)
            val activity = Robolectric.buildActivity(SelectAgencyActivity::class.java, started).setup().get()
            val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
            val list = activity.findViewById<RecyclerView>(R.id.agencyRecyclerView)
            TestBackend.waitUntil("the agencies") { list.adapter?.itemCount == 2 }
            val rail = list.laidOut().findViewHolderForAdapterPosition(1)!!.itemView
            // Each agency row is itself a TextView; position 1 is the second agency added.
            assertEquals("Metro Rail", (rail as TextView).text)

            rail.performClick()

            // The tap stores both uuid and name in shared preferences and closes the selector.
            assertEquals("agency-rail", SharedPrefHelper(activity).selectedAgencyUUID)
            assertEquals("Metro Rail", SharedPrefHelper(activity).selectedAgencyName)
            assertTrue(activity.isFinishing)
            val again = Robolectric.buildActivity(UseTicketsActivity::class.java).setup()
            // Once an agency is stored, a new ticket screen starts no other screen.
            assertNull(shadowOf(again.get()).nextStartedActivity)
            again.pause().stop().destroy()
            tickets.pause().stop().destroy()
        } finally {
            setMultiAgency(false)
        }
    }

    @Test
    fun anUploadedPhotoShowsWithItsStatus() {
        val account = signIn("photo@example.com")
        val activity = Robolectric.buildActivity(AccountPhotoActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.textViewStatus)
        // A new account starts with status MISSING.
        TestBackend.waitUntil("the status") { status.text == activity.getString(R.string.account_photo_status, "MISSING") }

        activity.findViewById<View>(R.id.buttonSelectPhoto).performClick()
        // Choosing a photo asks for content with ACTION_GET_CONTENT and waits for the result.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picked = File(activity.cacheDir, "picked.png")
        // A real 4 by 4 PNG is written so the upload has decodable bytes.
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picked)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        TestBackend.waitUntil("the new status") { status.text == activity.getString(R.string.account_photo_status, "PENDING") }
        // After the upload, the server and the screen both report PENDING.
        assertEquals("PENDING", backend.passes.photoStatus(account))
        // The photo is approved on the server, then a fresh screen is opened to read it again. A
        // width of 4 shows the shown image is the one uploaded.
        backend.passes.setPhotoStatus(account, "APPROVED")
        val again = Robolectric.buildActivity(AccountPhotoActivity::class.java).setup().get()
        val photo = again.findViewById<ImageView>(R.id.imageViewAccountPhoto)
        TestBackend.waitUntil("the approved photo") { photo.drawable != null }
        assertEquals(4, (photo.drawable as BitmapDrawable).bitmap.width)
        assertEquals(again.getString(R.string.account_photo_status, "APPROVED"), again.findViewById<TextView>(R.id.textViewStatus).text)
        activity.finish()
        again.finish()
    }

    @Test
    fun signedOutTheNotificationSettingsSayWhy() {
        // No signIn here, so the screen runs signed out and must show a non-empty message.
        val activity = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        val message = activity.findViewById<TextView>(R.id.notificationSettingsMessageTextView)
        TestBackend.waitUntil("the message") { message.visibility == View.VISIBLE }
        assertFalse(message.text.isNullOrEmpty())
    }

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // This must run before Robolectric creates the Application, hence @BeforeClass.
            backend = TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(backend)
    }
}

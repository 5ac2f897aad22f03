/*
 * Runs SettingsActivity against the test backend and reads its RecyclerView menu as flat text. One
 * test signs in through the app's own token store and checks the full signed-in menu, then taps
 * sign-out and confirms the dialog. The other opens the screen with a token whose backend session
 * has already ended. The menu groups arrive asynchronously, so both tests wait for a marker text
 * before asserting. Each test destroys its activity, and @After signs out.
 */
package co.tallato.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.sdk.TallatoSDK
import kotlinx.coroutines.runBlocking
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

/**
 * The settings screen shows the server's menu groups for the signed-in user, and its sign-out
 * item, once confirmed, ends the session and brings the signed-out menu; an expired session
 * (50020) signs out too.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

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

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    @Test
    fun showsTheGroupsAndSignsOut() {
        backend.accounts.create("settings@example.com", "correct horse", "Sam", "Rider")
        val reply = runBlocking {
            // The token comes from a real sign-in through the app's authentication store, so the
            // backend holds a session for it. The test checks that setAuthToken reports true
            // before the screen opens.
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to "settings@example.com", "password" to "correct horse")))
        }
        val token = reply.data.oauthToken!!
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), token))

        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("Settings", activity.title)
        val menu = activity.findViewById<RecyclerView>(R.id.settingsMenuGroupRecyclerView)
        // Sign out appears only among the signed-in groups, so its presence shows the backend's
        // menu has been rendered.
        TestBackend.waitUntil("the signed-in menu") { texts(menu).contains("Sign out") }
        // Group headers and item titles come as one list in screen order. Empty texts are dropped
        // by texts.
        assertEquals(listOf("Account", "Account photo", "Account details", "Change password", "Manage PIN", "Payment methods",
            "Order history", "Pass auto-renewals", "Unattached passes", "Redeem a voucher", "Voucher code", "Notifications", "Notification settings", "Security questions",
            "Two-factor authentication", "Delete account", "Sign out", "App", "Ticket storage", "Biometric sign-in",
            "Rewards", "About", "Acknowledgments"), texts(menu))

        // The tap opens a confirmation dialog, and only its positive button starts the sign-out.
        click(menu, "Sign out")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestBackend.waitUntil("the signed-out menu") { texts(menu).contains("Sign in") }
        assertFalse(TallatoSDK.isLoggedIn())
        // The sign-out must close the session on the backend as well as locally, and dismiss the
        // dialog.
        assertFalse(backend.accounts.sessionOpen(token))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Takes the activity through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy()
    }

    @Test
    fun anExpiredSessionSignsOutAndBringsTheSignedOutMenu() {
        val account = backend.accounts.create("expired@example.com", "correct horse", "Ex", "Pired")
        val token = backend.accounts.issueToken(account)
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), token))
        // The session is ended before the screen opens, so the screen's first request with this
        // token is refused.
        backend.accounts.endSession(token)

        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val menu = controller.get().findViewById<RecyclerView>(R.id.settingsMenuGroupRecyclerView)
        // The session-expired dialog shows first. The test then waits for the sign-out, and only
        // after that dismisses the dialog.
        TestBackend.waitUntil("the session-expired dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Session expired"
        }
        TestBackend.waitUntil("the sign-out") { !TallatoSDK.isLoggedIn() }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestBackend.waitUntil("the signed-out menu") { texts(menu).contains("Sign in") }
        assertFalse(texts(menu).contains("Sign out"))
        controller.pause().stop().destroy()
    }

    /** The texts shown in the menu, in order (group headers and item titles). */
    private fun texts(view: View): List<String> {
        // Runs work posted to the main thread, such as adapter updates from backend replies,
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        // A RecyclerView creates its rows only during layout, so the list is measured and laid out
        // at a fixed 480 by 2000 pixels. Rows that would fall below 2000 pixels are left out of
        // the result.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 2000)
        return collect(view).map { it.text.toString() }.filter { it.isNotEmpty() }
    }

    /**
     * Walks the tree depth-first in child order, so texts come out in view order. Buttons and edit
     * fields count too, since they are TextView subclasses.
     */
    private fun collect(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun click(menu: View, title: String) {
        // first throws if no view shows the title. The idle afterwards lets the click's posted
        // work, such as opening a dialog, run.
        collect(menu).first { it.text == title }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

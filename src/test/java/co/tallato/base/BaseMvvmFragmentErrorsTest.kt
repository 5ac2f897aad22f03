/*
 * Hosts a bare BaseMvvmFragment subclass in a plain AppCompatActivity and signs in with a token
 * from a backend started once for the class. Each test calls handleError with one error code and
 * reads back the alert dialog that handleError shows. For the codes that end the session, the test
 * then waits for the backend to close that token's session and for the SDK to report signed out.
 * The backend URL is placed in a system property before any test and cleared after the last.
 */
package co.tallato.base

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.model.common.BMError
import co.tallato.helpers.RxUtils
import co.tallato.sdk.TallatoSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.AfterClass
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
 * The error codes that BaseMvvmFragment.handleError turns into their own dialogs, and the
 * ones that end the session.
 */
@RunWith(RobolectricTestRunner::class)
class BaseMvvmFragmentErrorsTest {

    /**
     * Minimal screen: onInject supplies its two dependencies from a new RxUtils and the app's
     * component, and the view is an empty FrameLayout, so no layout is involved.
     */
    class ErrorScreen : BaseMvvmFragment() {
        override fun onInject() {
            rxUtils = RxUtils()
            confHelper = CustomerMobileApp.component.confHelper
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(requireContext())
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by signedInScreen and used by awaitSignedOut to ask the backend whether that session is
     * still open.
     */
    private lateinit var token: String
    /**
     * The activity hosting this test's screen, used by shownDialog to pick out this test's dialog.
     */
    private lateinit var activity: AppCompatActivity

    /**
     * The token is stored in the SDK directly instead of going through a sign-in flow. The
     * fragment is added with commitNow, so it is attached before handleError is called on it.
     */
    private fun signedInScreen(): ErrorScreen {
        token = server.accounts.issueToken(server.accounts.create("rider@example.com", "secret", "Ann", "Rider"))
        TallatoSDK.SDKUtility.setAuthToken(app, token)
        assertTrue(TallatoSDK.isLoggedIn())
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val screen = ErrorScreen()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        return screen
    }

    /**
     * Walks each dialog's context chain through ContextWrapper base contexts and keeps the last
     * dialog whose chain reaches this test's activity. last throws if no dialog matches.
     */
    private fun shownDialog(): AlertDialog {
        // Runs pending main-looper work, so a dialog posted by handleError is shown before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog of this test's screen (screens of earlier tests may still hear the SDK).
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .last { generateSequence(it.context) { c -> (c as? android.content.ContextWrapper)?.baseContext }.any { c -> c === activity } }
        assertTrue(dialog.isShowing)
        return dialog
    }

    /**
     * Reads the title view. The non-null assertion fails if the dialog has no such view.
     */
    private fun AlertDialog.title() = findViewById<TextView>(R.id.alertTitle)!!.text.toString()

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** The SDK's logout ends the session on the server from an io thread. */
    private fun awaitSignedOut() {
        // Polls the backend every 20 ms for up to 10 seconds. The assertion after the loop fails
        // if the session is still open at the deadline.
        val deadline = System.currentTimeMillis() + 10_000
        while (server.accounts.sessionOpen(token) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertFalse(server.accounts.sessionOpen(token))
        // The SDK's local state is waited for separately, after the server confirms the session is
        // closed.
        TestBackend.waitUntil("the local sign-out") { !TallatoSDK.isLoggedIn() }
    }

    @Test
    fun code10000AsksForTheUpdateAndSignsOut() {
        // The message is empty here. The dialog's title, message and both buttons come from fixed
        // string resources.
        signedInScreen().handleError(BMError(10000, ""))
        val dialog = shownDialog()
        assertEquals(app.getString(R.string.popup_update_required_title), dialog.title())
        assertEquals(app.getString(R.string.popup_update_required_message), dialog.message())
        assertEquals(app.getString(R.string.update), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        assertEquals(app.getString(R.string.exit), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        awaitSignedOut()
    }

    @Test
    fun code50020SaysTheSessionExpiredAndSignsOut() {
        signedInScreen().handleError(BMError(50020, "Your session has ended"))
        val dialog = shownDialog()
        assertEquals(app.getString(R.string.popup_error), dialog.title())
        // For this code the dialog shows the error's own message text.
        assertEquals("Your session has ended", dialog.message())
        awaitSignedOut()
    }

    @Test
    fun code122AsksToSetTheDeviceClock() {
        signedInScreen().handleError(BMError(122, "clock"))
        val dialog = shownDialog()
        assertEquals(app.getString(R.string.popup_error), dialog.title())
        assertEquals(app.getString(R.string.device_clock_off_message), dialog.message())
        // This code does not close the session on the server.
        assertTrue(server.accounts.sessionOpen(token))
    }

    @Test
    fun code50011SaysTheDeviceIsLostOrStolenAndSignsOut() {
        signedInScreen().handleError(BMError(50011, "blocked"))
        val dialog = shownDialog()
        assertEquals(app.getString(R.string.device_lost_stolen_title), dialog.title())
        // The body string comes from the SDK module's resources rather than the app's.
        assertEquals(app.getString(co.tallato.sdk.R.string.device_lost_stolen_body), dialog.message())
        awaitSignedOut()
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The server's base URL is held in the CustomerMobileApp.BACKEND_PROPERTY system
            // property for the whole class and cleared in stopBackend.
            server = BackendServer().start(0)
            System.setProperty(CustomerMobileApp.BACKEND_PROPERTY, server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            System.clearProperty(CustomerMobileApp.BACKEND_PROPERTY)
            server.stop()
        }
    }
}

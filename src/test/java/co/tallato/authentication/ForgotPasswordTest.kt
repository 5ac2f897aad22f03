/*
 * Tests the forgot-password fragment that the sign-in screen's link opens, against a test backend
 * shared by the class. One test submits a known account's email and waits for the success text. It
 * checks that the server recorded exactly one password_reset email for that address, then presses
 * the same button again and expects the back stack to empty. The other test submits only spaces
 * and expects the server's message in a dialog, with the success text still hidden. Each test ends
 * with AuthScreens.isolate, which closes the launched screens and signs out.
 */
package co.tallato.authentication

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.view.View
import co.tallato.TestBackend
import co.tallato.authentication.forgot_password.ForgotPasswordFragment
import co.tallato.backend.BackendServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The forgot-password screen over sign-in sends the reset request for the entered
 * email, says so, and its button then goes back; a blank email gets the server's error.
 */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    private val screens = AuthScreens()

    @After
    fun closeScreens() = screens.isolate()

    /** The sign-in screen's "forgot password" link. */
    private fun open(activity: AuthenticationActivity): ForgotPasswordFragment {
        // The transaction is executed at once so that findFragmentById already sees the new
        // fragment. The cast fails if R.id.fragment holds anything else.
        activity.findViewById<View>(R.id.forgotPasswordTextView).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment) as ForgotPasswordFragment
    }

    @Test
    fun sendsTheResetRequestForTheEnteredEmail() {
        backend.accounts.create("forgetful@example.com", "secret", "Fo", "Rgetful")
        val activity = screens.launch()
        val fragment = open(activity)
        val view = fragment.requireView()

        view.findViewById<EditText>(R.id.editTextEmail).setText("forgetful@example.com")
        view.findViewById<Button>(R.id.forgotPasswordButtonOk).performClick()

        TestBackend.waitUntil("the confirmation") { view.findViewById<TextView>(R.id.forgotPasswordSuccess).visibility == View.VISIBLE }
        // Exactly one entry, naming this address, shows the reset request reached the server once.
        assertEquals(listOf("password_reset:forgetful@example.com"), backend.registrations.sentEmails())
        // After the success text shows, the same OK button goes back rather than sending again, so
        // the back stack must empty and the fragment be removed.
        view.findViewById<Button>(R.id.forgotPasswordButtonOk).performClick()
        TestBackend.waitUntil("back to sign-in") { activity.supportFragmentManager.backStackEntryCount == 0 }
        assertTrue(!fragment.isAdded)
    }

    @Test
    fun aBlankEmailGetsTheServersError() {
        val activity = screens.launch()
        val view = open(activity).requireView()
        // This test expects the server's own reply, so it waits for TestBackend's online check
        // before submitting.
        TestBackend.waitOnline(activity)

        // Spaces rather than an empty string: the test expects this value to reach the server and
        // come back as its error message.
        view.findViewById<EditText>(R.id.editTextEmail).setText("  ")
        view.findViewById<Button>(R.id.forgotPasswordButtonOk).performClick()

        TestBackend.waitUntil("the server's error") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Enter your email address"
        }
        assertEquals(View.GONE, view.findViewById<TextView>(R.id.forgotPasswordSuccess).visibility)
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

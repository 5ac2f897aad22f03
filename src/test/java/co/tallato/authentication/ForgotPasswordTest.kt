package co.tallato.authentication

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import co.tallato.TestBackend
import co.tallato.authentication.forgot_password.ForgotPasswordFragment
import co.tallato.backend.BackendServer
import co.tallato.widgets.util.addFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * FORGOT-1: the forgot-password screen over sign-in sends the reset request for the entered
 * email, says so, and its button then goes back; a blank email gets the server's error.
 */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    private fun open(activity: AppCompatActivity): ForgotPasswordFragment {
        activity.setContentView(FrameLayout(activity).apply { id = R.id.fragment })
        val fragment = ForgotPasswordFragment.newInstance()
        addFragment(activity, fragment, R.id.fragment, true)
        activity.supportFragmentManager.executePendingTransactions()
        return fragment
    }

    @Test
    fun sendsTheResetRequestForTheEnteredEmail() {
        backend.accounts.create("forgetful@example.com", "secret", "Fo", "Rgetful")
        // AuthenticationActivity is not in the build yet: a plain activity holds the container.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = open(activity)
        val view = fragment.requireView()

        view.findViewById<EditText>(R.id.editTextEmail).setText("forgetful@example.com")
        view.findViewById<Button>(R.id.forgotPasswordButtonOk).performClick()

        TestBackend.waitUntil("the confirmation") { view.findViewById<TextView>(R.id.forgotPasswordSuccess).visibility == View.VISIBLE }
        assertEquals(listOf("password_reset:forgetful@example.com"), backend.registrations.sentEmails())
        view.findViewById<Button>(R.id.forgotPasswordButtonOk).performClick()
        TestBackend.waitUntil("back to sign-in") { activity.supportFragmentManager.backStackEntryCount == 0 }
        assertTrue(!fragment.isAdded)
    }

    @Test
    fun aBlankEmailGetsTheServersError() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = open(activity).requireView()
        TestBackend.waitOnline(activity)

        view.findViewById<EditText>(R.id.editTextEmail).setText("  ")
        view.findViewById<Button>(R.id.forgotPasswordButtonOk).performClick()

        TestBackend.waitUntil("the server's error") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Enter your email address"
        }
        assertEquals(View.GONE, view.findViewById<TextView>(R.id.forgotPasswordSuccess).visibility)
        activity.finish()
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

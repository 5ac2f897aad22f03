/*
 * Hosts CreateVirtualCardFragment in a bare AppCompatActivity against the stub server, with one
 * added category. The test walks the form in order: categories load into the spinner, the create
 * button follows the trimmed nickname, a layout pass lets the spinner report its choice, and the
 * click creates the card. The assertions then read the single new record from the server and the
 * success text from the fragment's view. Sign-out runs after the test, and the server lives for
 * the whole class.
 */
package co.tallato.manage

import android.app.Activity
import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.backend.FareMedia
import co.tallato.manage.createOrLinkVirtualCard.createVirtualCard.CreateVirtualCardFragment
import co.tallato.sdk.TallatoSDK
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

/**
 * Creating a virtual card. The app's configuration makes the nickname mandatory, so the
 * button stays off until one is typed; the card is then made in the default category and the
 * server's message is shown with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class CreateVirtualCardTest {

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    @Test
    fun createsAVirtualCardOnceANicknameIsGiven() {
        val account = backend.accounts.create("creator@example.com", "secret", "Cre", "Ator")
        // With this category added, the spinner is expected to list four entries with Senior
        // preselected.
        backend.fareMedia.addCategory("7", "Senior", true)
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CreateVirtualCardFragment.newInstance()
        // commitNow creates the fragment's view at once, so requireView can be called on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val spinner = view.findViewById<Spinner>(R.id.spinnerCategory)
        TestBackend.waitUntil("the categories") { spinner.adapter?.count == 4 }
        assertEquals("Senior", spinner.selectedItem)

        val button = view.findViewById<View>(R.id.buttonCreateVirtualCard)
        assertFalse(button.isEnabled)
        // A nickname of spaces alone keeps the button off. "  Bus card " turns it on and is later
        // stored trimmed as "Bus card".
        view.findViewById<android.widget.EditText>(R.id.editTextCardNickname).setText("   ")
        assertFalse(button.isEnabled)
        view.findViewById<android.widget.EditText>(R.id.editTextCardNickname).setText("  Bus card ")
        assertTrue(button.isEnabled)
        // The spinner reports its selection from a layout pass.
        view.measure(0, 0)
        view.layout(0, 0, 1000, 2000)
        // fareMediaId takes the selected category's id, 7, only after the layout pass above.
        TestBackend.waitUntil("the default category") { fragment.fareMediaId == "7" }

        button.performClick()
        val success = view.findViewById<View>(R.id.orderSuccessfulLayout)
        TestBackend.waitUntil("the new card") { success.visibility == View.VISIBLE }

        // single fails unless the account holds exactly one card record.
        val created = backend.fareMedia.recordsOf(account).single()
        assertEquals("Bus card", created.get("nickname").asString)
        assertEquals(FareMedia.TYPE_VIRTUAL, created.get("type").asInt)
        assertEquals("Senior", created.get("category").asString)
        assertEquals(
            "Your virtual card Bus card is ready to use.",
            view.findViewById<android.widget.TextView>(R.id.successBodyText).text.toString()
        )
        // The result code is set on the hosting activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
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

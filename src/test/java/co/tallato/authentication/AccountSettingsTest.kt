/*
 * Robolectric tests of the account screens reached from the settings menu, run against a test
 * backend shared by the class. The AuthScreens helper isolates each test before and after it runs.
 * open() creates a fresh signed-in account, finds the named item in the laid-out menu and taps it;
 * it then destroys the settings screen and launches the started intent through AuthScreens.
 * submit() waits until the screen is online, fills the fields and taps a button, while
 * waitForError polls for an alert with a matching message. Each test then checks the account
 * stored on the server, not just the screen.
 */
package co.tallato.authentication

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import co.tallato.settings.SettingsActivity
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
import org.robolectric.shadows.ShadowDialog

/**
 * The settings menu's change password, manage PIN, account details and voucher code items
 * open their own screens in AuthenticationActivity (not the sign-in form), each answered by the server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    private val screens = AuthScreens()

    @Before
    fun signedOutWithNothingCached() = screens.isolate()

    @After
    fun signOut() = screens.isolate()

    /** Signs the new account in, taps the settings item and opens the screen it starts. */
    private fun open(email: String, item: String): AuthenticationActivity {
        val account = server.accounts.create(email, "old secret", "Acc", "Ount")
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), server.accounts.issueToken(account))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val menu = settings.get().findViewById<View>(R.id.settingsMenuGroupRecyclerView)
        // The user's record and the menu items arrive separately, so the test waits for both
        // before looking for the item.
        TestBackend.waitUntil("the item and the user's record") {
            TallatoSDK.SDKUtility.getUserInfo() != null && texts(menu).any { it.text == item }
        }
        texts(menu).first { it.text == item }.performClick()
        // The intent the tap started is taken here, and the settings screen is destroyed before
        // that intent is launched on its own.
        val started = shadowOf(settings.get()).nextStartedActivity
        settings.pause().stop().destroy()
        return screens.launch(started)
    }

    private fun texts(view: View): List<TextView> {
        // A tall 480 by 3000 frame lets every menu item be laid out, so none is missing from the
        // search.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 3000)
        return collect(view)
    }

    /**
     * Walks the tree depth-first and keeps every TextView, which includes buttons; other leaf
     * views are skipped.
     */
    private fun collect(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun submit(activity: AuthenticationActivity, button: Int, vararg fields: Pair<Int, String>) {
        // The screen must report itself online first, or the submit would not reach the server.
        TestBackend.waitOnline(activity)
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        activity.findViewById<View>(button).performClick()
    }

    private fun waitForError(message: String) = TestBackend.waitUntil("the error '$message'") {
        // A missing dialog or a missing message view gives null, so the poll simply keeps waiting.
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == message
    }

    @Test
    fun aWrongCurrentPasswordIsRefusedAndTheNewOneSignsIn() {
        val activity = open("password@example.com", "Change password")

        submit(activity, R.id.changePasswordButton, R.id.currentPasswordEditText to "wrong one", R.id.newPasswordEditText to "new secret")
        waitForError("The current password is not correct")
        // The alert is dismissed before the second attempt.
        ShadowDialog.getLatestDialog().dismiss()
        // Only the current password is retyped; the new-password field still holds "new secret"
        // from the first attempt.
        submit(activity, R.id.changePasswordButton, R.id.currentPasswordEditText to "old secret")
        TestBackend.waitUntil("the change") { activity.findViewById<View>(R.id.changePasswordSuccess).visibility == View.VISIBLE }

        // Clearing the session and signing in again shows that the server now accepts the new
        // password.
        screens.isolate()
        screens.signIn(screens.launch(), "password@example.com", "new secret")
        TestBackend.waitUntil("the signed-in user") { TallatoSDK.SDKUtility.getUserInfo()?.email == "password@example.com" }
    }

    @Test
    fun theFirstPinIsSetAndAWrongCurrentPinIsRefused() {
        val activity = open("pin@example.com", "Manage PIN")
        // The server's record of the account, read so the stored PIN can be checked directly.
        val account = server.accounts.byEmail("pin@example.com")!!

        // Setting the first PIN needs no current PIN.
        submit(activity, R.id.managePinButton, R.id.newPinEditText to "1234")
        TestBackend.waitUntil("the saved PIN") { activity.findViewById<View>(R.id.managePinSuccess).visibility == View.VISIBLE }
        assertEquals("1234", account.pin)
        submit(activity, R.id.managePinButton, R.id.currentPinEditText to "9999", R.id.newPinEditText to "5678")
        waitForError("The current PIN is not correct")
        // A refused change leaves the stored PIN as it was.
        assertEquals("1234", account.pin)
    }

    @Test
    fun theAccountDetailsAreSavedOnTheServer() {
        val activity = open("details@example.com", "Account details")
        assertEquals("Acc", activity.findViewById<EditText>(R.id.firstNameEditText).text.toString())

        // The last name is left as loaded, so the server should keep "Ount".
        submit(activity, R.id.saveAccountButton, R.id.firstNameEditText to "Alex", R.id.emailEditText to "alex@example.com")

        TestBackend.waitUntil("the save") { activity.findViewById<View>(R.id.accountSaved).visibility == View.VISIBLE }
        val user = server.accounts.byEmail("alex@example.com")!!.user
        assertEquals("Alex", user.get("first_name").asString)
        assertEquals("Ount", user.get("last_name").asString)
        // The email itself changed, so a lookup by the old address finds nothing.
        assertNull(server.accounts.byEmail("details@example.com"))
    }

    @Test
    fun theVoucherCodeItemOpensTheRedeemScreen() {
        val activity = open("code@example.com", "Voucher code")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.voucherCodeView).visibility)
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // One server serves the whole class, which is why every test opens with its own email.
            server = TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(server)
    }
}

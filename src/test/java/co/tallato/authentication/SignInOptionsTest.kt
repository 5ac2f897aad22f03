package co.tallato.authentication

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.backend.BackendServer.APP_CLIENT_ID
import co.tallato.backend.BackendServer.APP_ORGANIZATION_UUID
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.TallatoSDK.SDKUtility
import co.tallato.sdk.remote_config.RemoteConfigUpdater
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * From the launcher's sign-in screen: a tap on Google starts Google's sign-in, whose account
 * signs its user in, a tap on Facebook starts Facebook's login (a cancelled provider stops the
 * spinner); an unverified user of an organization that requires verification can resend the
 * email or sign out; with the remote-config flag on,
 * the hCaptcha token goes to the server with the sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class SignInOptionsTest {

    private val screens = AuthScreens()

    @Before
    fun signedOutWithNothingCached() = screens.isolate()

    @After
    fun signOut() {
        screens.isolate()
        server.accounts.requiresEmailVerification = false
    }

    @Test
    fun googleTapStartsItsSignInAndItsAccountSignsInAndCancelStopsTheSpinner() {
        val activity = screens.launch()

        activity.findViewById<View>(R.id.appleSignInButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingView).visibility)

        activity.findViewById<View>(R.id.googleSignInButton).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // Google's sign-in screen (its action says whether the device has Play services) is an outside
        // host: its answer, the signed-in account, is made here.
        assertEquals(SignInHubActivity::class.java.name, started.intent.component!!.className)
        val account = GoogleSignInAccount.zab("""{"id": "g-1", "tokenId": "google-id-token", "email": "social@example.com",
            "expirationTime": "4102444800", "obfuscatedIdentifier": "g-1", "grantedScopes": ["email"]}""")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        // The screen's welcome names the user of the sign-in reply.
        val welcomed = activity.findViewById<TextView>(R.id.userNameTextView)
        TestBackend.waitUntil("the provider's user signed in") { welcomed.text.toString() == "social@example.com" }
        assertTrue(server.accounts.byEmail("social@example.com") != null)
    }

    @Test
    fun facebookTapStartsItsLogin() {
        val activity = screens.launch()

        activity.findViewById<View>(R.id.facebookSignInButton).performClick()

        assertEquals(FacebookActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun unverifiedUserCanResendTheEmailOrSignOut() {
        server.accounts.create("unverified@example.com", "secret", "Un", "Verified")
            .user.addProperty("is_email_verified", false)
        server.accounts.requiresEmailVerification = true
        val activity = screens.launch()

        screens.signIn(activity, "unverified@example.com", "secret")
        dialogSaying(activity.getString(R.string.sign_in_email_verification_required))
            .getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        TestBackend.waitUntil("the resent email") {
            server.registrations.sentEmails().contains("verification:unverified@example.com")
        }
        dialogSaying(activity.getString(R.string.msg_verification_email_sent)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestBackend.waitUntil("the sign-out after the resend") { !TallatoSDK.isLoggedIn() }

        screens.signIn(activity, "unverified@example.com", "secret")
        dialogSaying(activity.getString(R.string.sign_in_email_verification_required))
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestBackend.waitUntil("the sign-out") { !TallatoSDK.isLoggedIn() }
    }

    /** Waits until the latest dialog shows the message, and gives it. */
    private fun dialogSaying(message: String): AlertDialog {
        TestBackend.waitUntil("the dialog '$message'") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString() == message
        }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun withTheFlagOnTheCaptchaTokenReachesTheServer() {
        server.remoteConfigs.set(APP_ORGANIZATION_UUID, "enable_captcha_signin", "true")
        server.remoteConfigs.set(APP_ORGANIZATION_UUID, "hcaptcha_site_key_android", "site-key")
        // Fetched again until the app sees the flag: the fetch the app's start made may land later.
        TestBackend.waitUntil("the captcha flag") {
            runBlocking { RemoteConfigUpdater(SDKUtility.getSdkComponent(), APP_CLIENT_ID, null).updateConfig().join() }
            SDKUtility.getRemoteConfigHelper()!!.isSignInCaptchaEnabled(APP_ORGANIZATION_UUID)
        }
        server.accounts.create("captcha@example.com", "secret", "Cap", "Tcha")
        val activity = screens.launch()

        screens.signIn(activity, "captcha@example.com", "secret")

        TestBackend.waitUntil("the signed-in user") { TallatoSDK.isLoggedIn() }
        val received = server.captchas.received()
        assertEquals(1, received.size)
        assertTrue(received[0].startsWith("sign_in:P1_"))
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(server)
    }
}

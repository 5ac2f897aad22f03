package co.tallato

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import co.tallato.backend.BackendServer
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.sdk.TallatoSDK
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend replacement for a test class and points the app at it (before Robolectric
 * starts the Application for each test).
 */
object TestBackend {
    private var running: BackendServer? = null

    fun start(): BackendServer {
        val server = BackendServer().start(0)
        System.setProperty(CustomerMobileApp.BACKEND_PROPERTY, server.baseUrl())
        running = server
        return server
    }

    fun stop(server: BackendServer) {
        server.stop()
        System.clearProperty(CustomerMobileApp.BACKEND_PROPERTY)
        running = null
    }

    /**
     * Signs a new user in through the app's sign-in call and the SDK's log-in, which also registers
     * this installation (passes locked to no device are only told apart from those locked to this
     * one once it has an installation id); the user's email.
     */
    fun signInNewUser(server: BackendServer, name: String): String {
        val email = "${name.lowercase()}${System.nanoTime()}@example.com"
        server.accounts.create(email, "correct horse", name, "Rider")
        val signIn = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to email, "password" to "correct horse")))
        }
        TallatoSDK.doLogin(signIn.data.oauthToken).subscribe()
        waitUntil("the sign-in") { TallatoSDK.SDKUtility.getAppInstallationId().isNotEmpty() }
        return email
    }

    /**
     * Signs out, and forgets the cached user, once the requests still running have been answered
     * (for up to five seconds): the SDK's state outlives the test, so a sign-in's user fetch answered
     * later would store its user, or end the session, of the next test.
     */
    fun signOut() {
        val end = System.currentTimeMillis() + 5000
        while (running?.router?.quietFor(300) == false && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        if (TallatoSDK.isLoggedIn()) {
            TallatoSDK.logout(RuntimeEnvironment.getApplication())
            waitUntil("the sign-out") { !TallatoSDK.isLoggedIn() }
        }
        TallatoSDK.SDKUtility.setUserInfo(null)
    }

    /**
     * Runs the main looper's queued work until the condition holds (the SDK hands results to the
     * main thread); fails after fifteen seconds (machines under load are slow).
     */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Waits until the activity's screens have heard that the network is up: until then they show
     * any server error as a lost connection.
     */
    fun waitOnline(activity: FragmentActivity) = waitUntil("the network state") {
        activity.supportFragmentManager.fragments.filterIsInstance<BaseMvvmFragment>().all { it.isOnline() }
    }
}

/*
 * Robolectric tests for the fare-activation screen, run against a test backend that is started
 * once for the class. Before each test, a new account with one issued card signs in through the
 * app's own authentication store, and the returned OAuth token is stored in the SDK. open()
 * launches the screen for that card and records its controller, so signOut can tear the screen
 * down. events() waits until the list holds two fare events and lays it out, so view holders exist
 * to click. Each test then checks the card's active fare on the server: set in one case, absent
 * when offline.
 */
package co.tallato.activate_fare

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.sdk.TallatoSDK
import com.google.gson.JsonObject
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The fare-activation screen of a card lists the organization's fare events; one chosen
 * and Activate pressed makes it the card's active fare on the server and shows the success
 * panel. Offline, Activate shows the connection dialog instead.
 */
@RunWith(RobolectricTestRunner::class)
class ActivateFareTest {

    companion object {
        /**
         * Shared by every test in the class, so each test must create its own account instead of
         * reusing data.
         */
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

    private lateinit var cardUuid: String
    private val launched = mutableListOf<ActivityController<*>>()

    @Before
    fun signIn() {
        // The nanoTime suffix keeps each test's email unique, since all tests create accounts on
        // the same backend.
        val email = "fare${System.nanoTime()}@example.com"
        val account = backend.accounts.create(email, "correct horse", "Fay", "Rider")
        cardUuid = backend.fareMedia.issue(account, JsonObject().apply { addProperty("nickname", "My card") })
        // runBlocking holds the test thread until the sign-in call returns, so the token is ready
        // before any screen opens.
        val signIn = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to email, "password" to "correct horse")))
        }
        // setAuthToken reports whether the token was stored, and the test stops here if it was
        // not.
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), signIn.data.oauthToken))
    }

    @After
    fun signOut() {
        // Walks each launched activity through the rest of its lifecycle before the session is
        // cleared.
        launched.forEach { it.pause().stop().destroy() }
        TestBackend.signOut()
    }

    /**
     * Runs the tasks queued on the main looper, so posted UI updates take effect before the next
     * check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): ActivateFareActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivateFareActivity::class.java)
            .putExtra("fare_media_uuid", cardUuid)
        val controller = Robolectric.buildActivity(ActivateFareActivity::class.java, intent).setup()
        launched += controller
        return controller.get()
    }

    private fun events(activity: ActivateFareActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Each poll idles the looper first; a missing adapter counts as zero items, so the loop
        // keeps waiting until two items arrive.
        TestBackend.waitUntil("the fare events") { idle(); (list.adapter?.itemCount ?: 0) == 2 }
        // RecyclerView only creates view holders after measure and layout, so the list gets a
        // fixed 1080 by 1600 size; without it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1600)
        return list
    }

    @Test
    fun activatingAFareShowsTheSuccessPanel() {
        val activity = open()
        val list = events(activity)
        val button = activity.findViewById<Button>(R.id.activateFareButton)
        // No fare is chosen yet, so Activate is expected to be disabled.
        assertTrue(!button.isEnabled)

        // Choosing the first event is what enables the button.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(button.isEnabled)
        button.performClick()

        val success = activity.findViewById<View>(R.id.successLayout)
        // The panel appears only after the server answers, so the test polls and idles the looper
        // on each try.
        TestBackend.waitUntil("the success panel") { idle(); success.visibility == View.VISIBLE }
        assertEquals("Regular service fare activated", activity.findViewById<TextView>(R.id.descriptionTv).text.toString())
        // Checks the server as well as the screen: the card's active fare must carry the chosen
        // pass_name.
        assertEquals("Regular service", backend.fareMedia.activeFare(cardUuid)!!.get("pass_name").asString)
    }

    @Test
    fun offlineActivationShowsTheConnectionDialog() {
        val activity = open()
        val list = events(activity)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Makes the active network a disconnected Wi-Fi connection.
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        )
        // The broadcast tells the app's connectivity listeners about the change, and idle()
        // delivers it before the tap.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()

        // This time the second event is chosen.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<Button>(R.id.activateFareButton).performClick()
        idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.successLayout).visibility)
        // Nothing may be activated on the server while offline.
        assertEquals(null, backend.fareMedia.activeFare(cardUuid))
    }
}

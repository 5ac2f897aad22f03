/*
 * Robolectric tests that start the launcher activity against a test backend and check what it
 * shows in three cases. The companion object starts one backend before all tests of the class and
 * stops it after them, so each test creates its account under its own email. The signed-in tests
 * get an OAuth token through the app's authentication store and hand it to the SDK before
 * launching. Every launched controller is kept in a list, so the After method can close it before
 * signing out.
 */
package co.tallato.use_tickets

import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.authentication.AuthenticationActivity
import co.tallato.authentication.signin.SignInFragment
import co.tallato.backend.BackendServer
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.sdk.TallatoSDK
import androidx.recyclerview.widget.RecyclerView
import co.tallato.sdk.model.config.Conf
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The launcher shows a signed-in user the Active / Available / History tabs,
 * opened on Available, or, when the organization draws fare media, their virtual cards; a
 * signed-out user is sent to sign in and the launcher finishes.
 */
@RunWith(RobolectricTestRunner::class)
class UseTicketsActivityTest {

    companion object {
        /**
         * Shared by all tests of the class. It is lateinit because JUnit fills it in the
         * BeforeClass method, not at construction.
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

    @Test
    fun signedInUserSeesTheTicketTabs() {
        backend.accounts.create("tabs@example.com", "correct horse", "Tab", "Rider")
        // runBlocking waits for the sign-in call on the test thread, so the token exists before
        // the activity starts.
        val signIn = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to "tabs@example.com", "password" to "correct horse")))
        }
        // Asserted so that the test fails here if the SDK does not store the token, rather than
        // later on the signed-out path.
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), signIn.data.oauthToken))

        val activity = launch().get()

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(View.VISIBLE, tabs.visibility)
        // Titles are compared in position order, so the test fails if the tabs are reordered, even
        // when all three exist.
        assertEquals(listOf("Active", "Available", "History"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Position 1 is the second tab, Available, so the pager must open there and not on Active
        // at 0.
        assertEquals(1, pager.currentItem)
        // instantiateItem returns the adapter's page object for position 1, so this checks the
        // type of the Available page.
        assertTrue(pager.adapter!!.instantiateItem(pager, 1) is UseTicketsAvailableFragment)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun withFareMediumRowsTheUserSeesTheirVirtualCard() {
        val account = backend.accounts.create("cards@example.com", "correct horse", "Card", "Rider")
        // Gives the account one fare medium with a nickname, which the row configuration added
        // below draws.
        backend.fareMedia.issue(account, JsonObject().apply {
            addProperty("nickname", "My card")
            addProperty("active_fare_medium", true)
        })
        val signIn = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to "cards@example.com", "password" to "correct horse")))
        }
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), signIn.data.oauthToken))
        // The organization draws its fare media with one row: the card's nickname.
        val conf = JsonParser.parseString(TallatoSDK.getGson().toJson(TallatoSDK.SDKUtility.getConf())).asJsonObject
        // The conf is turned into a JsonObject through Gson so that one field can be added without
        // building a Conf by hand. It is then parsed back into a Conf.
        conf.getAsJsonObject("organization").getAsJsonObject("pass_configuration").add(
            "fare_medium_view_row_configuration",
            JsonParser.parseString("""[{"single_item_row_type": {"item": "nickname", "row_number": 1}}]""")
        )
        // Stored before launch, so the activity reads the edited conf when it is set up.
        TallatoSDK.SDKUtility.setConf(TallatoSDK.getGson().fromJson(conf, Conf::class.java))

        val activity = launch().get()

        // With the row configuration present, the tabs are GONE, not just INVISIBLE.
        assertEquals(View.GONE, activity.findViewById<TabLayout>(R.id.tabs).visibility)
        val cards = activity.findViewById<RecyclerView>(R.id.fare_medium_recycler_view)
        // The list fills only after the cards load, so the test polls rather than reading
        // itemCount at once. It expects exactly the one card issued above.
        TestBackend.waitUntil("the virtual card") { cards.adapter!!.itemCount == 1 }
    }

    @Test
    fun signedOutUserIsSentToSignIn() {
        // No token is set in this test, so the launcher starts signed out once the After method
        // has signed out any earlier test.
        val controller = launch()

        // Robolectric records started intents; nextStartedActivity takes the next one, which must
        // be the sign-in intent.
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals("co.tallato.authentication.AuthenticationActivity", next.component!!.className)
        assertEquals("use_tickets", next.getStringExtra("origin"))
        assertTrue(controller.get().isFinishing)

        // The sign-in screen opens with its form.
        val signIn = Robolectric.buildActivity(AuthenticationActivity::class.java, next).setup().get()
        // Runs the main looper's pending tasks, so a fragment posted during setup is attached
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(signIn.supportFragmentManager.findFragmentById(R.id.fragment) is SignInFragment)
        assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.emailSignInTextInputEditText).visibility)
        assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.passwordSignInTextInputEditText).visibility)
    }

    /**
     * Every controller that launch made in this test, kept so that signOut can close each one.
     */
    private val launched = mutableListOf<ActivityController<UseTicketsActivity>>()

    /**
     * setup() creates, starts, resumes and shows the activity, so the activity of the returned
     * controller is already resumed.
     */
    private fun launch() = Robolectric.buildActivity(UseTicketsActivity::class.java).setup().also { launched += it }

    @After
    fun signOut() {
        // Closed, so that their presenters stop loading before the next test.
        launched.forEach { it.pause().stop().destroy() }
        TestBackend.signOut()
    }
}

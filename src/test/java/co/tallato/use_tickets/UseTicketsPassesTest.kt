/*
 * Robolectric tests that put passes on a shared test backend, attach the Available or Active tab
 * fragment to a plain FragmentActivity, and read the passes its adapter ends up holding. Before
 * each test the pass cache is emptied and a new user signs in; after each test the user signs out.
 * Times are written relative to the clock when they are built, so the expired and current values
 * hold whenever the tests run.
 */
package co.tallato.use_tickets

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import co.tallato.sdk.passcache.PassCacheManager
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A signed-in user's passes, loaded from the server by the tabs' presenter, sorted into
 * the Available page (usable, and locked with the first matching reason) and the Active page
 * (activated unlimited passes); expired passes are left out.
 */
@RunWith(RobolectricTestRunner::class)
class UseTicketsPassesTest {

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

    /**
     * Set by signIn before each test; the tests look up their account by it.
     */
    private lateinit var email: String

    /** A time as the API writes it, seconds from now. */
    private fun at(seconds: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(Date(System.currentTimeMillis() + seconds * 1000))

    @Before
    fun signIn() {
        // Emptied first, so passes cached during an earlier test are not shown for this user.
        PassCacheManager.get().evictAll()
        email = TestBackend.signInNewUser(backend, "Ria")
    }

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    /**
     * One use that started now and ends endsIn seconds from now. For example, 3600 gives a use
     * that runs for the next hour.
     */
    private fun passUse(endsIn: Long) = JsonArray().apply {
        add(JsonObject().apply {
            addProperty("uuid", "use-1")
            addProperty("time_used", at(0))
            addProperty("expiration", at(endsIn))
        })
    }

    /**
     * Each call builds a new host activity, so two fragments shown in one test do not share a
     * view.
     */
    private fun <T : PassesTabFragment> show(fragment: T): List<co.tallato.sdk.Pass> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so requireView on the next line finds its view
        // instead of throwing.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_use_tickets_passes)
        // Polls because the presenter loads from the server in the background. It stops at the
        // first non-empty list, so a page that stays empty makes this wait fail.
        TestBackend.waitUntil("the passes") { (list.adapter as co.tallato.use_tickets.adapter.UseTicketsAdapterNew).passes.isNotEmpty() }
        return (list.adapter as co.tallato.use_tickets.adapter.UseTicketsAdapterNew).passes
    }

    @Test
    fun availableAndActivePagesShowTheSortedPasses() {
        val account = backend.accounts.byEmail(email)
        backend.passes.add(account, "Day Pass", 1)
        backend.passes.add(account, "Other Phone Pass", 1)
            .addProperty("locked_to_device_app_installation_id", "another-installation")
        // Expired a minute ago, so it must be missing from both pages.
        backend.passes.add(account, "Old Pass", 1)
            .addProperty("expiration", at(-60))
        // First used ten minutes ago, with a use that ends in an hour, so it is activated and its
        // use is still running.
        backend.passes.add(account, "Monthly Unlimited", 0).apply {
            addProperty("first_use_date", at(-600))
            add("pass_uses", passUse(3600))
        }

        val available = show(UseTicketsAvailableFragment())
        // Order is checked along with the lock reasons: Day Pass must come first with 0, and the
        // pass locked to another installation second with 1.
        assertEquals(listOf("Day Pass" to 0, "Other Phone Pass" to 1), available.map { it.labelName to it.lockedReason })

        val active = show(UseTicketsActiveFragment())
        assertEquals(listOf("Monthly Unlimited"), active.map { it.labelName })
    }

    @Test
    fun aPassNeedingReDownloadIsLockedForThatFirst() {
        val account = backend.accounts.byEmail(email)
        // This pass has the same foreign-installation lock as in the test above, plus a data error
        // and a template whose valid_until passed a second ago. The test expects reason 5 instead
        // of the 1 that the device lock alone gave.
        backend.passes.add(account, "Stale Pass", 1).apply {
            addProperty("locked_to_device_app_installation_id", "another-installation")
            addProperty("data_error", true)
            val template = JsonObject().apply {
                addProperty("uuid", "template-1")
                addProperty("valid_until", at(-1))
            }
            val event = JsonObject().apply {
                addProperty("uuid", "event-1")
                add("v3_templates", JsonArray().apply { add(template) })
            }
            add("pass_events", JsonArray().apply { add(JsonObject().apply { add("event", event) }) })
        }

        val available = show(UseTicketsAvailableFragment())
        assertEquals(listOf(5), available.map { it.lockedReason })
    }
}

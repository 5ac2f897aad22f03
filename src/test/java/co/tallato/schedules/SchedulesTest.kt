/*
 * Runs the timetable and ticket screens under Robolectric against a stub server. The first test
 * reads the stops into the origin and destination spinners and the trips into a RecyclerView,
 * waiting for each reload after a selection changes. The second signs in with a card, edits the
 * stored configuration and checks that the ticket screen overwrites a stale timetable file with
 * the one the server serves. Each controller goes into launched and is torn down in close, which
 * also signs out.
 */
package co.tallato.schedules

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.config.Conf
import co.tallato.use_tickets.UseTicketsActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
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
 * The timetable screen lists the trips of the asset database between a picked origin and
 * destination. The ticket screen downloads the database from the configured URL and puts
 * it in place of the app's copy.
 */
@RunWith(RobolectricTestRunner::class)
class SchedulesTest {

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

    private val launched = mutableListOf<ActivityController<*>>()

    @After
    fun close() {
        launched.forEach { it.pause().stop().destroy() }
        TestBackend.signOut()
    }

    /**
     * Runs work queued on the main looper. It is called inside a wait so that posted work, such as
     * a spinner's selection callback, can run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pickingOriginAndDestinationListsTheTrips() {
        val activity = Robolectric.buildActivity(SchedulesActivity::class.java).setup().also { launched += it }.get()
        val origin = activity.findViewById<Spinner>(R.id.spinnerOrigin)
        val destination = activity.findViewById<Spinner>(R.id.spinnerDestination)
        // Both spinners load asynchronously. The origin list has three stops, and the selected
        // origin has two destinations.
        TestBackend.waitUntil("the stops") { (origin.adapter?.count ?: 0) == 3 && (destination.adapter?.count ?: 0) == 2 }
        assertEquals("Downtown Transit Center", origin.selectedItem)
        assertEquals(listOf("Main Street", "Museum District"), (0 until 2).map { destination.adapter.getItem(it) })

        // The first destination is picked on its own: its one trip comes before the next pick.
        val trips = activity.findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("the trips to Main Street") { (trips.adapter?.itemCount ?: 0) == 1 }
        // Museum District at index 1 gives two trips.
        destination.setSelection(1)
        TestBackend.waitUntil("the trips") { (trips.adapter?.itemCount ?: 0) == 2 }
        // Laid out at a fixed size so view holders exist for both positions.
        trips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        trips.layout(0, 0, 1080, 1600)
        val rows = (0 until 2).map { trips.findViewHolderForAdapterPosition(it)!!.itemView }
        // Each row's departure and arrival text are joined by a space, with the trips in time
        // order.
        assertEquals(listOf("08:00:00 08:20:00", "09:00:00 09:20:00"), rows.map {
            it.findViewById<TextView>(R.id.textViewDeparts).text.toString() + " " + it.findViewById<TextView>(R.id.textViewArrivals).text
        })

        // The last stop of the line reaches only the first.
        origin.setSelection(2)
        // Selecting Museum District at index 2 reloads the destinations, and idle runs the
        // selection handler on each poll.
        TestBackend.waitUntil("the destinations of Museum District") { idle(); destination.adapter.count == 1 }
        assertEquals("Downtown Transit Center", destination.adapter.getItem(0))
    }

    @Test
    fun theTicketScreenReplacesTheTimetableWithTheDownloadedOne() {
        val app = RuntimeEnvironment.getApplication()
        // Writes a stale copy with known text at the database path. mkdirs creates the databases
        // folder, which may not exist yet in a fresh test app.
        val copy = app.getDatabasePath("GTFS.db").apply { parentFile!!.mkdirs(); writeText("an old timetable") }
        val account = backend.accounts.create("gtfs@example.com", "correct horse", "Tim", "Table")
        backend.fareMedia.issue(account, JsonObject().apply { addProperty("nickname", "My card") })
        val signIn = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to "gtfs@example.com", "password" to "correct horse")))
        }
        // The sign-in token must be stored before the ticket screen starts.
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(app, signIn.data.oauthToken))
        // The organization draws fare media, so the launcher opens the card screen.
        val conf = JsonParser.parseString(TallatoSDK.getGson().toJson(TallatoSDK.SDKUtility.getConf())).asJsonObject
        conf.getAsJsonObject("organization").getAsJsonObject("pass_configuration").add(
            "fare_medium_view_row_configuration",
            JsonParser.parseString("""[{"single_item_row_type": {"item": "nickname", "row_number": 1}}]""")
        )
        TallatoSDK.SDKUtility.setConf(TallatoSDK.getGson().fromJson(conf, Conf::class.java))

        Robolectric.buildActivity(UseTicketsActivity::class.java).setup().also { launched += it }

        val asset = app.assets.open("GTFS.db").use { it.readBytes() }
        // Done when the file on disk holds exactly the bytes of the bundled GTFS.db asset.
        TestBackend.waitUntil("the downloaded timetable") { copy.readBytes().contentEquals(asset) }
        // The server counts one download and its file matches the asset, so the app's copy came
        // from the server.
        assertEquals(1, backend.gtfs.downloads())
        assertArrayEquals(asset, backend.gtfs.file.readBytes())
    }
}

/*
 * Checks the app's menus: the drawer on UseTicketsActivity, the settings menu, and MenuActivity
 * with its maps group, each of which starts screens through ActionUtil. Each test reads the
 * activity a tap started from the shadow of the tapping activity. Where useful, it builds that
 * activity from the intent to see that it comes up. The drawer tests sign in with a token issued
 * by the backend, and @After signs out after every test. Each activity built through a controller
 * is paused, stopped and destroyed at the end.
 */
package co.tallato.shared

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.acknowledgements.AcknowledgementsActivity
import co.tallato.backend.BackendServer
import co.tallato.manage.ManageCardsActivity
import co.tallato.menu.MenuActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.settings.SettingsActivity
import co.tallato.use_tickets.UseTicketsActivity
import com.google.gson.Gson
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The launcher's drawer lists conf.json's navigation menu and marks the current
 * screen; a tap on `manage` opens the card screen, and the settings menu starts its screens the
 * same way (through ActionUtil); the Maps item lists its maps; a screen ActionUtil does not know
 * opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationMenuTest {

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    /**
     * Lays the list out at 480 by 2000 so that its holders exist, then returns the row's view.
     * findViewHolderForAdapterPosition gives null for a row that was not laid out, and !! turns
     * that into a failure.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theLauncherDrawerListsTheConfMenuAndOpensManage() {
        val account = backend.accounts.create("drawer@example.com", "secret", "Dra", "Wer")
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))
        val controller = Robolectric.buildActivity(UseTicketsActivity::class.java).setup()
        val activity = controller.get()
        val drawer = activity.findViewById<RecyclerView>(R.id.navigation_recycler_view)
        // Reads every position the adapter reports, so the expected list must match the conf
        // menu's full length of five rows.
        val titles = (0 until drawer.adapter!!.itemCount).map {
            drawer.row(it).findViewById<TextView>(R.id.navigationItemText).text.toString()
        }
        assertEquals(listOf("Use Tickets", "Manage Cards", "Settings", "More", "Maps"), titles)
        // The current screen's row has " active screen" appended to its content description, while
        // other rows carry just their title.
        assertEquals("Use Tickets active screen", drawer.row(0).contentDescription)
        assertEquals("Manage Cards", drawer.row(1).contentDescription)

        drawer.row(1).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ManageCardsActivity::class.java.name, started.component!!.className)
        // The row's action and title travel as intent extras.
        assertEquals("manage", started.getStringExtra("action"))
        assertEquals("Manage Cards", started.getStringExtra("title"))
        // Building the started screen from this intent checks that the intent alone is enough to
        // bring it up.
        Robolectric.buildActivity(ManageCardsActivity::class.java, started).setup().pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun theDrawersMapsItemListsItsMaps() {
        val account = backend.accounts.create("maps@example.com", "secret", "Ma", "Ps")
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))
        val controller = Robolectric.buildActivity(UseTicketsActivity::class.java).setup()
        // Position 4 is the fifth row, which is Maps in the list checked by the first test.
        controller.get().findViewById<RecyclerView>(R.id.navigation_recycler_view).row(4).performClick()

        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, started.component!!.className)
        val maps = Robolectric.buildActivity(MenuActivity::class.java, started).setup()
        val groups = maps.get().findViewById<View>(R.id.moreInfoMenuGroupRecyclerView)
        // Expects the group header followed by its two map items, in order, with empty texts
        // dropped.
        assertEquals(listOf("Maps", "System Map", "Fare Zones"), texts(groups).map { it.text.toString() }.filter { it.isNotEmpty() })
        maps.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun theSettingsMenuStartsItsScreensThroughActionUtil() {
        // No token is set in this test, so the screen shows the signed-out menu that the wait
        // below looks for.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = controller.get()
        val menu = activity.findViewById<View>(R.id.settingsMenuGroupRecyclerView)
        TestBackend.waitUntil("the signed-out menu") { texts(menu).any { it.text == "Acknowledgments" } }

        texts(menu).first { it.text == "Acknowledgments" }.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AcknowledgementsActivity::class.java.name, started.component!!.className)
        // A screen started from the settings menu carries origin menu.
        assertEquals("menu", started.getStringExtra("origin"))
        controller.pause().stop().destroy()
    }

    @Test
    fun aScreenActionUtilDoesNotKnowOpensNothing() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // Builds a native action whose screen name ActionUtil has no mapping for.
        val unknown = Gson().fromJson("""{"title":"Trip","action":{"type":"native","screen":"time_travel"}}""", MenuItem::class.java)
        // For such an item getActivityIntent gives null instead of an intent.
        assertNull(ActionUtil.getActivityIntent(activity, unknown, true))
    }

    /**
     * Unlike SettingsScreenTest's helper, this one returns the TextViews themselves, so callers
     * can both read them and click them.
     */
    private fun texts(view: View): List<TextView> {
        shadowOf(Looper.getMainLooper()).idle()
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 2000)
        return collect(view)
    }

    private fun collect(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
        else -> emptyList()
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

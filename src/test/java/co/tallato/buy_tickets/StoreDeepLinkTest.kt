/*
 * Follows a store link from DeeplinkActivity to the screen it starts, then builds that screen from
 * the started intent, so the filter reaches the store only through that intent. Every activity the
 * test builds is kept in launched and torn down after the test. The store list and filter bar fill
 * from the backend, so the test waits until both have content before checking them.
 */
package co.tallato.buy_tickets

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.deeplink.DeeplinkActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A store link naming a filter value opens the store with that value applied. */
@RunWith(RobolectricTestRunner::class)
class StoreDeepLinkTest {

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
     * Controllers of the activities built in a test, taken through pause, stop and destroy in
     * finish.
     */
    private val launched = mutableListOf<ActivityController<*>>()

    @After
    fun finish() {
        launched.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun aDeepLinkWithAFilterOpensTheStoreFiltered() {
        val link = Robolectric.buildActivity(DeeplinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://metro.page.link/store?product_search=pass"))).setup().also { launched += it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the started intent without launching it, so the test reads it from
        // the shadow and builds the store by hand.
        val opened = shadowOf(link).nextStartedActivity
        assertEquals(BuyTicketsActivity::class.java.name, opened.component!!.className)

        val store = Robolectric.buildActivity(BuyTicketsActivity::class.java, opened).setup().also { launched += it }.get()
        val list = store.findViewById<RecyclerView>(R.id.storeProducts)
        val filters = store.findViewById<LinearLayout>(R.id.storeFilters)
        TestBackend.waitUntil("the filtered store") { list.adapter!!.itemCount > 0 && filters.childCount > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        // Each filter is a ToggleButton child of the bar. Reading label and checked state together
        // shows that the link's value selected the Pass toggle and nothing else.
        assertEquals(listOf("Pass" to true), (0 until filters.childCount).map { (filters.getChildAt(it) as ToggleButton).let { t -> t.text.toString() to t.isChecked } })
    }
}

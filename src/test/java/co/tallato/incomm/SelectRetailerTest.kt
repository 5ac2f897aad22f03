package co.tallato.incomm

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * PAY-13: the InComm retailer search (SelectRetailerActivity's fragment) lists the stores near a
 * typed "City, ST", nearest first; a malformed ZIP shows its error and searches nothing.
 */
@RunWith(RobolectricTestRunner::class)
class SelectRetailerTest {

    @After
    fun signOut() {
        TallatoSDK.logout(RuntimeEnvironment.getApplication())
        TestBackend.waitUntil("the sign-out") { !TallatoSDK.isLoggedIn() }
    }

    @Test
    fun cityStateSearchListsRetailersAndAMalformedZipShowsItsError() {
        val account = backend.accounts.create("cash@example.com", "secret", "Cas", "Cash")
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SelectRetailerFragment.newInstance(null, 500, false, false, "order-1", false)).commitNow()
        val address = activity.findViewById<EditText>(R.id.retailerAddressEditText)
        val search = activity.findViewById<Button>(R.id.retailerSearchButton)
        val list = activity.findViewById<RecyclerView>(R.id.retailerRecyclerView)

        address.setText("Houston, TX")
        search.performClick()
        TestBackend.waitUntil("the retailers") { list.adapter!!.itemCount == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Corner Pharmacy", "Quick Mart"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txtStoreName).text.toString() })
        assertEquals("0.0 mi", list.getChildAt(0).findViewById<TextView>(R.id.txtDistance).text.toString())

        address.setText("7700")
        search.performClick()
        assertEquals("The ZIP code must have 5 digits", address.error.toString())
        address.setText("77002abc")
        search.performClick()
        assertEquals("The ZIP code must have only 5 numbers", address.error.toString())
        assertEquals(1, backend.router.requests().count { it == "GET /api/incomm/retailers" })
        controller.pause().stop().destroy()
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

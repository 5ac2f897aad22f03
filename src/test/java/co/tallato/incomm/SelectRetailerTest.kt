/*
 * Drives the cash checkout end to end against a BackendServer that is started once for the class.
 * The test signs an account in by token, narrows the organization's payment methods, and fills the
 * cart with a product taken from the server's own search. It then places the order and rebuilds
 * the next screen from the intent that checkout started. Teardown empties the cart, restores the
 * four default payment methods and signs out, because the server and the app component outlive
 * each test.
 */
package co.tallato.incomm

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.shopping_cart.AcceptPaymentActivity
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Checkout's InComm (cash) choice places the order and opens SelectRetailerActivity with
 * the order's barcode, amount and uuid; there a typed "City, ST" lists the stores near it, nearest
 * first, and a malformed ZIP shows its error and searches nothing.
 */
@RunWith(RobolectricTestRunner::class)
class SelectRetailerTest {

    /**
     * Read through the app component on every use rather than held in a field.
     */
    private val cartStore get() = CustomerMobileApp.component.cartItemsLocalEntityStore()

    @After
    fun signOut() {
        runBlocking { cartStore.updateCartItems(emptyList()) }
        // Undoes the narrowing to Visa and InComm made in the test, since the class-wide server
        // would otherwise keep it for later tests.
        backend.products.setAcceptedPaymentMethods(BackendServer.APP_ORGANIZATION_UUID, listOf("Visa", "MasterCard", "American Express", "GooglePay"))
        TestBackend.signOut()
    }

    /** The product as the store's search answers it. */
    private fun product(name: String): EntityResult {
        // Posts the search straight to the server with HttpURLConnection, outside the app's own
        // client. It keeps the first entity result whose name matches, and first throws if none
        // does. The match is then converted with the SDK's Gson so the cart holds the app's own
        // model type.
        val connection = java.net.URL(backend.baseUrl() + "api/products/search").openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // Closing the output stream sends the request body before the reply is read.
        connection.outputStream.use { it.write("{\"return\":\"ENTITY\"}".toByteArray()) }
        return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject.getAsJsonObject("data")
            .getAsJsonArray("entity_results").map { it.asJsonObject }.first { it.get("name").asString == name }
            .let { TallatoSDK.getGson().fromJson(it, EntityResult::class.java) }
    }

    @Test
    fun cashCheckoutOpensTheRetailersWhereACityStateSearchListsThemAndAMalformedZipShowsItsError() {
        val account = backend.accounts.create("cash@example.com", "secret", "Cas", "Cash")
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))
        backend.products.setAcceptedPaymentMethods(BackendServer.APP_ORGANIZATION_UUID, listOf("Visa", "InComm"))
        runBlocking { cartStore.updateCartItems(listOf(product("Day Pass"))) }
        val checkoutController = Robolectric.buildActivity(AcceptPaymentActivity::class.java).setup()
        val checkout = checkoutController.get()
        val choices = checkout.findViewById<RadioGroup>(R.id.storedCardsGroup)
        // Payment choices load from the server, so the test polls until exactly one radio button,
        // the InComm one, is present.
        TestBackend.waitUntil("the InComm choice") { choices.childCount == 1 }
        assertEquals("Cash at a retailer (InComm)", (choices.getChildAt(0) as RadioButton).text.toString())
        choices.getChildAt(0).performClick()
        checkout.findViewById<Button>(R.id.placeOrderButton).performClick()
        // Placing the order finishes the checkout screen; the intent it started is read only after
        // that.
        TestBackend.waitUntil("the retailer screen") { checkout.isFinishing }
        val started = shadowOf(checkout).nextStartedActivity
        assertEquals(SelectRetailerActivity::class.java.name, started.component!!.className)
        // Expects the amount extra to be 500 for the single Day Pass in the cart, and the
        // barcode's account number to be 12 characters long.
        assertEquals(500, started.getIntExtra("ORDER_INCOMM_AMOUNT", 0))
        assertNotNull(started.getStringExtra("INTENT_INCOMM_ORDER_UUID"))
        assertEquals(12, started.getParcelableExtra<IncommBarcodeDetail>("INCOMM_BARCODE_DETAIL")!!.accountNumber!!.length)
        // The checkout screen is torn down before the retailer screen is built from the same
        // intent.
        checkoutController.pause().stop().destroy()

        val controller = Robolectric.buildActivity(SelectRetailerActivity::class.java, started).setup()
        val activity = controller.get()
        val address = activity.findViewById<EditText>(R.id.retailerAddressEditText)
        val search = activity.findViewById<Button>(R.id.retailerSearchButton)
        val list = activity.findViewById<RecyclerView>(R.id.retailerRecyclerView)

        address.setText("Houston, TX")
        search.performClick()
        TestBackend.waitUntil("the retailers") { list.adapter!!.itemCount == 2 }
        // RecyclerView creates no child views until it is measured and laid out, so without these
        // two calls childCount would stay 0 even with two items in the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Corner Pharmacy", "Quick Mart"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txtStoreName).text.toString() })
        // The first row is the nearest store, shown at 0.0 mi.
        assertEquals("0.0 mi", list.getChildAt(0).findViewById<TextView>(R.id.txtDistance).text.toString())

        // "7700" has four digits and "77002abc" has letters, so each input gets its own message.
        address.setText("7700")
        search.performClick()
        assertEquals("The ZIP code must have 5 digits", address.error.toString())
        address.setText("77002abc")
        search.performClick()
        assertEquals("The ZIP code must have only 5 numbers", address.error.toString())
        // Only the Houston search reached the server, so both malformed ZIPs were rejected before
        // any request was made.
        assertEquals(1, backend.router.requests().count { it == "GET /api/incomm/retailers" })
        controller.pause().stop().destroy()
    }

    companion object {
        /**
         * Set once in startBackend and shared by every test in the class.
         */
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

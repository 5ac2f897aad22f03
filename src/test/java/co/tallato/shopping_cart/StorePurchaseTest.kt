/*
 * Drives the app's purchase screens under Robolectric against one backend server. The class starts
 * the server once and stops it after all its tests, so accounts, products, orders and charge
 * settings carry over from test to test. Each test signs in a fresh account and resets the charge
 * outcome to declined. It then fills the local cart from the backend's product search, or taps
 * through the store, and checks what the screens show and what the backend recorded. Screen
 * updates arrive asynchronously, so each one is awaited with TestBackend.waitUntil before it is
 * asserted.
 */
package co.tallato.shopping_cart

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.backend.Orders
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.purchase_history.OrderHistoryActivity
import co.tallato.receipt.ReceiptActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.Order
import co.tallato.sdk.model.config.Conf
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.shopping_cart_new.NewShoppingCartActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/**
 * The purchase path against the backend replacement: the store and its filters,
 * the cart, checkout with a promo code and a stored card that the billing stand-in
 * declines unless set to paid, an iDEAL web payment and its return, the
 * receipt and the order history, and the Google Pay request.
 */
@RunWith(RobolectricTestRunner::class)
class StorePurchaseTest {

    companion object {
        /**
         * Shared by every test instance, since JUnit builds a new instance for each test;
         * startBackend sets it before any test runs.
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

        private var users = 0
    }

    /**
     * Every controller opened through launch, so signOut can pause, stop and destroy it and no
     * activity outlives its test.
     */
    private val launched = mutableListOf<ActivityController<*>>()
    /**
     * Looked up from the app component on each access rather than stored.
     */
    private val cartStore get() = CustomerMobileApp.component.cartItemsLocalEntityStore()
    /**
     * The account created in signIn; the backend's payment methods and orders are read and written
     * for it.
     */
    private lateinit var account: co.tallato.backend.Accounts.Account

    @Before
    fun signIn() {
        val email = "buyer${++users}@example.com"
        account = backend.accounts.create(email, "correct horse", "Bus", "Rider")
        // Signs in through the app's own authentication store and blocks until the token returns,
        // so each test starts already signed in.
        val signIn = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to email, "password" to "correct horse")))
        }
        // Fails the test at once if the SDK does not accept the token.
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), signIn.data.oauthToken))
        // Reset for every test because the backend keeps its charge setting; tests that need a
        // successful payment switch it to PAID themselves.
        backend.orders.setCharge(Orders.Charge.DECLINED)
    }

    @After
    fun signOut() {
        // Closes the activities in the order they were launched.
        launched.forEach { it.pause().stop().destroy() }
        // The local cart store outlives the activity, so it is emptied here to keep one test's
        // lines out of the next.
        runBlocking { cartStore.updateCartItems(emptyList()) }
        TestBackend.signOut()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist when the
     * test looks them up; the controller is kept for teardown.
     */
    private fun <T : android.app.Activity> launch(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { launched += it }.get()

    /** The product as the store's search answers it. */
    private fun product(name: String): EntityResult {
        // Queries the backend directly over HTTP, outside the app, asking for entity results.
        val url = java.net.URL(backend.baseUrl() + "api/products/search")
        val connection = url.openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("{\"return\":\"ENTITY\"}".toByteArray()) }
        val body = connection.inputStream.bufferedReader().readText()
        // Picks the first result whose name matches; first throws NoSuchElementException when none
        // does, so a missing product fails the test here. The object is mapped with the SDK's own
        // Gson, so the fields map as they do in the app.
        return JsonParser.parseString(body).asJsonObject.getAsJsonObject("data").getAsJsonArray("entity_results")
            .map { it.asJsonObject }.first { it.get("name").asString == name }
            .let { TallatoSDK.getGson().fromJson(it, EntityResult::class.java) }
    }

    /**
     * Replaces the cart with one line per given name, each fetched by product, e.g. fillCart("Day
     * Pass") leaves exactly one Day Pass line.
     */
    private fun fillCart(vararg names: String) = runBlocking { cartStore.updateCartItems(names.map { product(it) }) }

    /**
     * Stores a card for the signed-in account on the backend, so checkout lists it as a saved
     * choice.
     */
    private fun addVisa() = backend.paymentMethods.addCard(account, JsonObject().apply {
        addProperty("card_number", "4111111111111111"); addProperty("expiration_month", "07")
        addProperty("expiration_year", "2030"); addProperty("cvv", "123")
    })

    /** Every row of the list, bound by its adapter (the screen shows only the first few). */
    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView): List<View> {
        // RecyclerView lays out only the rows on screen; creating and binding a holder for each
        // position gives a view for every item, however far the list scrolls.
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
    }

    /**
     * Reads the product name from each bound row, in adapter order.
     */
    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tvProductNameValue).text.toString() }

    @Test
    fun storeListsTheProductsAFilterNarrowsThemAndTwoFillTheCart() {
        val store = launch(BuyTicketsActivity::class.java)
        val list = store.findViewById<RecyclerView>(R.id.storeProducts)
        // Another test of the class may put a free ticket on sale after these three.
        TestBackend.waitUntil("the products") { list.adapter!!.itemCount >= 3 }
        // Only the first three are compared because the free ticket added by another test may
        // follow them.
        assertEquals(listOf("Day Pass", "Single Ride", "Monthly Pass"), names(list).take(3))

        val filters = store.findViewById<LinearLayout>(R.id.storeFilters)
        // Two filter buttons are expected; the one labelled Pass is clicked.
        TestBackend.waitUntil("the filters") { filters.childCount == 2 }
        (0 until filters.childCount).map { filters.getChildAt(it) as Button }.first { it.text == "Pass" }.performClick()
        // Filtering reloads the list, so the wait is for the new count rather than for any change.
        TestBackend.waitUntil("the passes") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Day Pass", "Monthly Pass"), names(list))

        // After the filter, rows 0 and 1 are the two passes; each click adds one cart line,
        // awaited through the cart store.
        rows(list)[0].findViewById<View>(R.id.rlProduct).performClick()
        TestBackend.waitUntil("one line") { runBlocking { cartStore.getCartItems().data.size } == 1 }
        rows(list)[1].findViewById<View>(R.id.rlProduct).performClick()
        TestBackend.waitUntil("two lines") { runBlocking { cartStore.getCartItems().data.size } == 2 }
        // The button label counts cart lines, so two distinct products give (2).
        assertEquals("View cart (2)", store.findViewById<Button>(R.id.viewCartButton).text.toString())
        store.findViewById<Button>(R.id.viewCartButton).performClick()
        // The click only records the started intent in Robolectric; the cart activity is checked
        // by class name and is not launched.
        assertEquals(NewShoppingCartActivity::class.java.name, shadowOf(store).nextStartedActivity.component!!.className)
    }

    @Test
    fun quantityUpAndRemoveChangeTheCartTotal() {
        // Day Pass at $5.00 and Single Ride at $2.50 give the $7.50 total checked below.
        fillCart("Day Pass", "Single Ride")
        val cart = launch(NewShoppingCartActivity::class.java)
        val list = cart.findViewById<RecyclerView>(R.id.cartRecyclerView)
        val total = cart.findViewById<TextView>(R.id.cartTotal)
        // Both lines fit on screen, so childCount is enough here instead of rows.
        TestBackend.waitUntil("the lines") { list.childCount == 2 }
        assertEquals("Total: $7.50", total.text.toString())

        // Incrementing the first line, the Day Pass, adds $5.00: 7.50 + 5.00 = 12.50.
        list.getChildAt(0).findViewById<View>(R.id.ibIncrement).performClick()
        TestBackend.waitUntil("two day passes") { total.text.toString() == "Total: $12.50" }
        // Removing the second line, the Single Ride, takes off $2.50: 12.50 − 2.50 = 10.00, and
        // one line remains.
        list.getChildAt(1).findViewById<View>(R.id.ibCloseBtn).performClick()
        TestBackend.waitUntil("the ride removed") { total.text.toString() == "Total: $10.00" && list.childCount == 1 }
        // The remaining line keeps the quantity of two set by the increment.
        assertEquals(listOf(2), runBlocking { cartStore.getCartItems().data.map { it.quantity } })
    }

    /**
     * Opens checkout and waits until its total is filled in, a sign that the cart has loaded;
     * callers fill the cart first.
     */
    private fun checkout(): AcceptPaymentActivity {
        val activity = launch(AcceptPaymentActivity::class.java)
        TestBackend.waitUntil("the total") { activity.findViewById<TextView>(R.id.checkoutTotal).text.isNotEmpty() }
        return activity
    }

    /**
     * The status line where checkout reports declines and payment failures.
     */
    private fun status(activity: AcceptPaymentActivity) = activity.findViewById<TextView>(R.id.checkoutStatusText).text.toString()

    @Test
    fun aPromoCodeLowersTheTotalAndAnUnknownOneShowsItsError() {
        fillCart("Day Pass")
        val activity = checkout()
        val code = activity.findViewById<EditText>(R.id.promoCodeEditText)
        val message = activity.findViewById<TextView>(R.id.promoCodeMessage)

        // An unknown code shows its error and leaves the $5.00 Day Pass total unchanged.
        code.setText("NOPE")
        activity.findViewById<Button>(R.id.applyPromoCodeButton).performClick()
        TestBackend.waitUntil("the promo error") { message.text.toString() == "The promo code is not valid" }
        assertEquals("Total: $5.00", activity.findViewById<TextView>(R.id.checkoutTotal).text.toString())

        // SAVE1 takes $1.00 off: 5.00 − 1.00 = 4.00, with the discount shown on its own line.
        code.setText("SAVE1")
        activity.findViewById<Button>(R.id.applyPromoCodeButton).performClick()
        TestBackend.waitUntil("the discount") { activity.findViewById<TextView>(R.id.checkoutTotal).text.toString() == "Total: $4.00" }
        assertEquals("Discount: -$1.00", activity.findViewById<TextView>(R.id.checkoutDiscount).text.toString())
    }

    @Test
    fun aStoredCardIsDeclinedByDefaultAndOncePaidThePassesReachTheUser() {
        // The card must exist before checkout opens so that the stored-card group lists it.
        addVisa()
        fillCart("Day Pass")
        val activity = checkout()
        val cards = activity.findViewById<RadioGroup>(R.id.storedCardsGroup)
        TestBackend.waitUntil("the stored card") { cards.childCount == 1 }
        // The label is expected to end with the last four digits of the card number.
        assertEquals("Visa ending in 1111", (cards.getChildAt(0) as TextView).text.toString())

        // With the default DECLINED charge the order fails, the status reports it and the backend
        // records no order.
        activity.findViewById<Button>(R.id.placeOrderButton).performClick()
        TestBackend.waitUntil("the decline") { status(activity) == "The card was declined" }
        assertTrue(backend.orders.ordersOf(account).isEmpty())

        // Same screen and same card; only the charge outcome changes before the second attempt.
        backend.orders.setCharge(Orders.Charge.PAID)
        activity.findViewById<Button>(R.id.placeOrderButton).performClick()
        // A successful order finishes checkout and starts the receipt with the Order under the
        // "Receipt" extra; its total is in cents, so 500 is the $5.00 Day Pass.
        TestBackend.waitUntil("the receipt") { activity.isFinishing }
        val receipt = shadowOf(activity).nextStartedActivity
        assertEquals(ReceiptActivity::class.java.name, receipt.component!!.className)
        assertEquals(500, receipt.getParcelableExtra<Order>("Receipt")!!.total)
        // A paid order empties the cart.
        assertTrue(runBlocking { cartStore.getCartItems().data }.isEmpty())
        // The pass bought is among the user's tickets.
        val passes = TallatoSDK.getGson().fromJson(
            java.net.URL(backend.baseUrl() + "api/passes").openConnection().apply {
                // Reads the passes with the app's own token, as the signed-in user.
                setRequestProperty("Authorization", "Bearer " + TallatoSDK.SDKUtility.getAuthToken())
            }.getInputStream().bufferedReader().readText(), JsonObject::class.java
        ).getAsJsonObject("data").getAsJsonArray("passes")
        // label_name holds the product name; exactly one Day Pass was bought.
        assertEquals(listOf("Day Pass"), passes.map { it.asJsonObject.get("label_name").asString })
    }

    @Test
    fun aFreeOrderCompletesAndACvvRequestAsksForTheCodeAgain() {
        // Adds a product priced 0 to the shared backend; it stays there for the rest of the class,
        // which is why the store test checks only its first three products.
        backend.products.add(BackendServer.APP_ORGANIZATION_UUID, "Free Transfer", 0, "Ticket", 1)
        fillCart("Free Transfer")
        val free = checkout()
        // No card is stored yet, so this order goes through only because its total is zero; the
        // backend records it as FREE.
        free.findViewById<Button>(R.id.placeOrderButton).performClick()
        TestBackend.waitUntil("the free order") { free.isFinishing }
        assertEquals("FREE", backend.orders.ordersOf(account).single().get("payment_type").asString)

        addVisa()
        // From here the charge asks for the CVV before it completes.
        backend.orders.setCharge(Orders.Charge.CVV_REQUIRED)
        // fillCart replaces the cart, so the free ticket is gone and only the $2.50 ride is
        // ordered.
        fillCart("Single Ride")
        val activity = checkout()
        TestBackend.waitUntil("the stored card") { activity.findViewById<RadioGroup>(R.id.storedCardsGroup).childCount == 1 }
        activity.findViewById<Button>(R.id.placeOrderButton).performClick()
        // The CVV prompt is the latest dialog; its field is filled and confirmed, which retries
        // the payment.
        TestBackend.waitUntil("the CVV prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.cvvEditText)!!.setText("123")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestBackend.waitUntil("the paid order") { activity.isFinishing }
        // last() skips the free order placed first; 250 cents is the single ride.
        assertEquals(250, backend.orders.ordersOf(account).last().get("total").asInt)
    }

    /** Places the order with iDEAL, picks the first bank and follows its page back to the app. */
    private fun payWithIdeal(activity: AcceptPaymentActivity) {
        // Placing an iDEAL order shows a dialog listing banks; a simulated item click picks the
        // first one.
        activity.findViewById<Button>(R.id.placeOrderButton).performClick()
        TestBackend.waitUntil("the bank choice") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val banks = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        banks.performItemClick(banks.adapter.getView(0, null, banks), 0, 0)
        // Choosing a bank loads a payment page into the activity's WebView; Robolectric records
        // the URL instead of rendering it.
        TestBackend.waitUntil("the payment page") { activity.findViewById<WebView>(R.id.webView)?.let { shadowOf(it).lastLoadedUrl } != null }
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The page as a browser gets it; its link back to the app carries the result.
        val page = java.net.URL(shadowOf(webView).lastLoadedUrl).readText()
        // Takes the first href on the page as the link back to the app; if the page has none, !!
        // throws NullPointerException.
        val back = Uri.parse(Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1])
        // Hands the link to the WebView's client as a main-frame GET and asserts that the client
        // claims it, which is how the app receives the payment result.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = back
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
    }

    @Test
    fun anIdealReturnUnpaidShowsTheFailureAndPaidTheSuccessfulOrder() {
        // The shared backend's accepted methods change for this test only and are restored in
        // finally, even when an assertion fails.
        backend.products.setAcceptedPaymentMethods(BackendServer.APP_ORGANIZATION_UUID, listOf("Visa", "iDEAL"))
        try {
            fillCart("Day Pass")
            val activity = checkout()
            val choices = activity.findViewById<RadioGroup>(R.id.storedCardsGroup)
            // No card is stored for this account, so iDEAL is the only choice listed.
            TestBackend.waitUntil("the iDEAL choice") { choices.childCount == 1 }
            assertEquals("iDEAL", (choices.getChildAt(0) as RadioButton).text.toString())
            choices.getChildAt(0).performClick()

            // The charge is still DECLINED, so the return reports an unfinished payment and no
            // order is kept.
            payWithIdeal(activity)
            TestBackend.waitUntil("the failure") { status(activity) == "The payment was not completed. Try again." }
            assertTrue(backend.orders.ordersOf(account).isEmpty())

            // The same flow repeats after switching the charge, this time ending in the receipt.
            backend.orders.setCharge(Orders.Charge.PAID)
            payWithIdeal(activity)
            TestBackend.waitUntil("the receipt") { activity.isFinishing }
            assertEquals(ReceiptActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            // Exactly one order, paid with iDEAL for 500 cents.
            assertEquals(listOf("IDEAL" to 500), backend.orders.ordersOf(account).map { it.get("payment_type").asString to it.get("total").asInt })
        } finally {
            // Puts back the list the other tests rely on.
            backend.products.setAcceptedPaymentMethods(BackendServer.APP_ORGANIZATION_UUID, listOf("Visa", "MasterCard", "American Express", "GooglePay"))
        }
    }

    @Test
    fun theHistoryListsTheOrdersAndOpensAReceiptWithItsItemsAndPayment() {
        addVisa()
        backend.orders.setCharge(Orders.Charge.PAID)
        // Orders Day Pass, then Single Ride, each through its own checkout, so the backend numbers
        // them in that order.
        for (name in listOf("Day Pass", "Single Ride")) {
            fillCart(name)
            val activity = checkout()
            TestBackend.waitUntil("the stored card") { activity.findViewById<RadioGroup>(R.id.storedCardsGroup).childCount == 1 }
            activity.findViewById<Button>(R.id.placeOrderButton).performClick()
            TestBackend.waitUntil("the order") { activity.isFinishing }
        }

        val history = launch(OrderHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.orderHistoryRecView)
        // The history lists the newer order first: row 0 is #1002, the $2.50 ride.
        TestBackend.waitUntil("the orders") { list.childCount == 2 }
        assertEquals("Order #1002", list.getChildAt(0).findViewById<TextView>(R.id.orderHistoryNumber).text.toString())
        assertEquals("$2.50", list.getChildAt(0).findViewById<TextView>(R.id.orderHistoryTotal).text.toString())
        // Clicking row 1, the earlier order, records an intent for its receipt, which is then
        // launched with that intent.
        list.getChildAt(1).performClick()
        val opened = shadowOf(history).nextStartedActivity

        val receipt = launch(ReceiptActivity::class.java, opened)
        // Waits for the receipt's views before reading them.
        TestBackend.waitUntil("the receipt row") { receipt.findViewById<View>(R.id.orderDateTime) != null }
        assertEquals("Order #1001", receipt.findViewById<TextView>(R.id.orderNumberTextView).text.toString())
        assertEquals("Day Pass", receipt.findViewById<TextView>(R.id.totalDetailsTitle).text.toString())
        // The card brand and last four digits come from the stored card used to pay.
        assertEquals("VISA", receipt.findViewById<TextView>(R.id.cardTypeUsed).text.toString())
        assertEquals("1111", receipt.findViewById<TextView>(R.id.receiptLastFourOfCard).text.toString())
        assertEquals("$5.00", receipt.findViewById<TextView>(R.id.orderTotalPrice).text.toString())
    }

    @Test
    fun anOrdersReceiptShowsTodaysDateAndTime() {
        addVisa()
        backend.orders.setCharge(Orders.Charge.PAID)
        fillCart("Day Pass")
        val activity = checkout()
        TestBackend.waitUntil("the stored card") { activity.findViewById<RadioGroup>(R.id.storedCardsGroup).childCount == 1 }
        activity.findViewById<Button>(R.id.placeOrderButton).performClick()
        TestBackend.waitUntil("the order") { activity.isFinishing }

        val receipt = launch(ReceiptActivity::class.java, shadowOf(activity).nextStartedActivity)
        TestBackend.waitUntil("the receipt row") { receipt.findViewById<View>(R.id.orderDateTime) != null }
        // Today's date and this minute (or the one before), not days or minutes ahead.
        val conf = CustomerMobileApp.component.getConfHelper()
        val shown = receipt.findViewById<TextView>(R.id.orderDateTime).text.toString()
        // The order may be placed in one minute and checked in the next, so the shown text may
        // start with the current minute or the one before; the shown text is the failure message.
        assertTrue(shown, listOf(0L, 60000L).map { java.util.Date(System.currentTimeMillis() - it) }
            .any { shown.startsWith(conf.dateDisplayFormat.format(it) + " " + conf.timeDisplayFormat.format(it)) })
    }

    @Test
    fun theGooglePayRequestCarriesThePriceAndMerchantDataAndWithoutThemThereIsNone() {
        val activity = checkout()
        // Without Google Pay merchant data in the configuration, no request is built.
        assertNull(activity.presenter.getPaymentDataRequest("1250"))

        val original = TallatoSDK.SDKUtility.getConf()
        // Round-trips the configuration through JSON, so the added merchant fields go into a new
        // Conf and the original object is kept for restoring.
        val conf = JsonParser.parseString(TallatoSDK.getGson().toJson(original)).asJsonObject
        conf.getAsJsonObject("organization").addProperty("google_pay_merchant_id", "merchant-7")
        conf.getAsJsonObject("organization").addProperty("google_pay_gateway", "example-gateway")
        TallatoSDK.SDKUtility.setConf(TallatoSDK.getGson().fromJson(conf, Conf::class.java))
        // The original configuration is restored in finally, even if building or serialising the
        // request throws.
        val request = try {
            JsonParser.parseString(activity.presenter.getPaymentDataRequest("1250")!!.toJson()).asJsonObject
        } finally {
            TallatoSDK.SDKUtility.setConf(original)
        }

        // The price goes in as a string in cents: "1250" becomes "12.50".
        assertEquals("12.50", request.getAsJsonObject("transactionInfo").get("totalPrice").asString)
        assertEquals("USD", request.getAsJsonObject("transactionInfo").get("currencyCode").asString)
        // The gateway and merchant id set above appear in the tokenization parameters of the first
        // allowed payment method.
        val tokenization = request.getAsJsonArray("allowedPaymentMethods")[0].asJsonObject
            .getAsJsonObject("tokenizationSpecification").getAsJsonObject("parameters")
        assertEquals("merchant-7", tokenization.get("gatewayMerchantId").asString)
        assertEquals("example-gateway", tokenization.get("gateway").asString)
        // Google Pay itself is a payment service that is not ready here.
        TestBackend.waitUntil("the readiness") { activity.findViewById<View>(R.id.googlePayNotReadyText).visibility == View.VISIBLE }
    }
}

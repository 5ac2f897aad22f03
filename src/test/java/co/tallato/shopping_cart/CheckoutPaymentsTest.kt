/*
 * Runs AcceptPaymentActivity, and for loading money also ManageCardsActivity, against the test
 * backend. Each test signs in a fresh account and seeds its cards, wallets and products through
 * the backend's helpers. signIn sets billing to decline, so a test first sees a refusal and
 * switches the backend to paid only where it wants an order placed. checkout puts a single line in
 * the app's cart store and waits for the expected number of payment choices. @After destroys every
 * launched activity, empties the cart, restores the accepted payment methods and signs out.
 */
package co.tallato.shopping_cart

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.Accounts
import co.tallato.backend.BackendServer
import co.tallato.backend.Orders
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.manage.ManageCardsActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.product_search.entity.EntityResult
import com.google.gson.JsonObject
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
 * Checkout beyond the cart's stored card: loading money onto a card from Manage Cards,
 * paying with a stored wallet, PayPal, and DotPay or PayNearMe on their payment page, against the backend replacement, whose billing
 * declines unless a test sets it paid.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutPaymentsTest {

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

        /**
         * Counter for unique sign-in emails. The backend lasts for the whole class, so each test
         * needs an account of its own.
         */
        private var users = 0
    }

    private val launched = mutableListOf<ActivityController<*>>()
    private val cartStore get() = CustomerMobileApp.component.cartItemsLocalEntityStore()

    @After
    fun signOut() {
        launched.forEach { it.pause().stop().destroy() }
        runBlocking { cartStore.updateCartItems(emptyList()) }
        // Puts back the organization's accepted methods, which several tests replace with their
        // own list.
        backend.products.setAcceptedPaymentMethods(BackendServer.APP_ORGANIZATION_UUID, listOf("Visa", "MasterCard", "American Express", "GooglePay"))
        TestBackend.signOut()
    }

    private fun signIn(): Accounts.Account {
        // ++users gives payer1 on the first call, then payer2, and so on.
        val email = "payer${++users}@example.com"
        val account = backend.accounts.create(email, "correct horse", "Pay", "Rider")
        // Signs in through the app's own authentication store, so the backend holds a real session
        // for the token.
        val signIn = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to email, "password" to "correct horse")))
        }
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), signIn.data.oauthToken))
        TallatoSDK.SDKUtility.setIsUserUpdatedSecurityQuestions(true)
        // Billing is reset to decline at every sign-in, so a PAID setting from an earlier test
        // does not carry over.
        backend.orders.setCharge(Orders.Charge.DECLINED)
        return account
    }

    /**
     * setup takes the activity through create, start and resume, and the controller is kept for
     * teardown.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { launched += it }.get()

    private fun addVisa(account: Accounts.Account) = backend.paymentMethods.addCard(account, JsonObject().apply {
        addProperty("card_number", "4111111111111111"); addProperty("expiration_month", "07")
        addProperty("expiration_year", "2030"); addProperty("cvv", "123")
    })

    private fun status(activity: Activity) = activity.findViewById<TextView>(R.id.checkoutStatusText).text.toString()

    /** The checkout of a cart holding the product (a backend record) in the quantity, once its payment choices show. */
    private fun checkout(product: JsonObject, quantity: Int, choices: Int): AcceptPaymentActivity {
        // Turns the backend product record into a cart line with the SDK's own Gson and sets the
        // quantity before storing it.
        val line = TallatoSDK.getGson().fromJson(product, EntityResult::class.java).apply { this.quantity = quantity }
        // Replaces the whole cart with this one line.
        runBlocking { cartStore.updateCartItems(listOf(line)) }
        val activity = launch(AcceptPaymentActivity::class.java)
        // Payment choices load asynchronously. Waiting for the exact count also checks how many
        // methods are offered.
        TestBackend.waitUntil("the payment choices") { activity.findViewById<RadioGroup>(R.id.storedCardsGroup).childCount == choices }
        return activity
    }

    private fun View.hasText(text: String): Boolean {
        val found = ArrayList<View>()
        // findViewsWithText matches any part of a view's text without regard to case. isShown
        // leaves out views hidden by themselves or by a parent.
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.any { it.isShown }
    }

    @Test
    fun loadMoneyOntoACardIsDeclinedThenPaidAndTheCarouselShowsTheNewBalance() {
        val account = signIn()
        // stored_value is in cents: 500 shows as $5.00, and 1500 later shows as $15.00.
        val card = backend.fareMedia.issue(account, JsonObject().apply {
            addProperty("nickname", "Commute"); addProperty("stored_value", 500)
        })
        addVisa(account)
        val carousel = launch(ManageCardsActivity::class.java)
        TestBackend.waitUntil("the card") { carousel.window.decorView.hasText("Commute") }
        carousel.findViewById<View>(R.id.cardViewLoadMoney).performClick()
        // The load money tile starts the payment screen for a result, and its request code is
        // checked as given.
        val started = shadowOf(carousel).nextStartedActivityForResult
        assertEquals(119, started.requestCode)

        // The payment screen is built from the exact intent the carousel started.
        val activity = launch(AcceptPaymentActivity::class.java, started.intent)
        val values = activity.findViewById<RadioGroup>(R.id.loadValuesGroup)
        // The three preset amounts arrive asynchronously.
        TestBackend.waitUntil("the amounts") { values.childCount == 3 }
        assertEquals(listOf("$5.00", "$10.00", "$20.00"), (0 until 3).map { (values.getChildAt(it) as RadioButton).text.toString() })
        // Whole dollars from $1 to $100: $500 and $0 cannot be entered, nor a third digit after 50.
        val amount = activity.findViewById<EditText>(R.id.loadAmountEditText)
        amount.setText("500")
        amount.setText("0")
        assertEquals("", amount.text.toString())
        amount.setText("50")
        amount.append("0")
        assertEquals("50", amount.text.toString())
        assertEquals("Total: $50.00", activity.findViewById<TextView>(R.id.checkoutTotal).text.toString())
        // Clearing the field brings the total back to $0.00. Picking the second preset then sets
        // it to $10.00.
        amount.text.clear()
        assertEquals("Total: $0.00", activity.findViewById<TextView>(R.id.checkoutTotal).text.toString())
        values.getChildAt(1).performClick()
        assertEquals("Total: $10.00", activity.findViewById<TextView>(R.id.checkoutTotal).text.toString())

        // With the Visa card added, the stored card is the single choice.
        TestBackend.waitUntil("the stored card") { activity.findViewById<RadioGroup>(R.id.storedCardsGroup).childCount == 1 }
        activity.findViewById<Button>(R.id.placeOrderButton).performClick()
        TestBackend.waitUntil("the decline") { status(activity) == "The card was declined" }
        // A declined charge leaves the card's balance at 500.
        assertEquals(500, backend.fareMedia.record(card).get("stored_value").asInt)

        backend.orders.setCharge(Orders.Charge.PAID)
        activity.findViewById<Button>(R.id.placeOrderButton).performClick()
        TestBackend.waitUntil("the load") { activity.isFinishing }
        // The paid retry adds the $10.00 load, which is 1000 cents, so 500 plus 1000 gives 1500.
        assertEquals(1500, backend.fareMedia.record(card).get("stored_value").asInt)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result is handed to the carousel by hand through its shadow, and the carousel then
        // shows the new balance.
        shadowOf(carousel).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(activity).resultIntent)
        TestBackend.waitUntil("the new balance") { carousel.window.decorView.hasText("$15.00") }
    }

    @Test
    fun aStoredWalletPaysFromItsBalanceButNotMoreThanItHolds() {
        val account = signIn()
        backend.products.setAcceptedPaymentMethods(BackendServer.APP_ORGANIZATION_UUID, listOf("Visa", "WalletPay"))
        // The wallet opens holding 600, which the choice shows as $6.00.
        val wallet = backend.wallets.open(account, "Travel fund", 600).get("uuid").asString
        val ride = backend.products.add(BackendServer.APP_ORGANIZATION_UUID, "Wallet Ride", 400, "Ticket", 1)

        // Two rides at 400 make 800, which is above the wallet's 600, so the order is refused. No
        // card is stored, so the wallet is the only choice.
        val tooMuch = checkout(ride, 2, 1)
        val choice = tooMuch.findViewById<RadioGroup>(R.id.storedCardsGroup).getChildAt(0) as RadioButton
        assertEquals("Travel fund (balance $6.00)", choice.text.toString())
        choice.performClick()
        tooMuch.findViewById<Button>(R.id.placeOrderButton).performClick()
        TestBackend.waitUntil("the refusal") { status(tooMuch) == "The wallet's balance is too low" }

        // One ride at 400 fits, leaving the wallet with 600 minus 400, which is 200. The refused
        // attempt placed no order, so single finds exactly one.
        val activity = checkout(ride, 1, 1)
        activity.findViewById<RadioGroup>(R.id.storedCardsGroup).getChildAt(0).performClick()
        activity.findViewById<Button>(R.id.placeOrderButton).performClick()
        TestBackend.waitUntil("the order") { activity.isFinishing }
        assertEquals(200, backend.wallets.walletsOf(account).single { it.get("uuid").asString == wallet }.get("balance").asInt)
        assertEquals("WALLET", backend.orders.ordersOf(account).single().get("payment_type").asString)
    }

    @Test
    fun payPalEndsCancelledAndNoOrderIsPlaced() {
        val account = signIn()
        backend.products.setAcceptedPaymentMethods(BackendServer.APP_ORGANIZATION_UUID, listOf("Visa", "PayPal"))
        // No card is stored, so the only choice listed is the non-card method accepted just above.
        val activity = checkout(backend.products.add(BackendServer.APP_ORGANIZATION_UUID, "PayPal Ride", 300, "Ticket", 1), 1, 1)
        val choice = activity.findViewById<RadioGroup>(R.id.storedCardsGroup).getChildAt(0) as RadioButton
        assertEquals("PayPal", choice.text.toString())
        choice.performClick()
        activity.findViewById<Button>(R.id.placeOrderButton).performClick()
        // The screen shows the cancel status and stays open, not finishing, and no order exists.
        TestBackend.waitUntil("the cancel") { status(activity) == "PayPal was cancelled. Your order was not placed." }
        assertTrue(backend.orders.ordersOf(account).isEmpty())
        assertTrue(!activity.isFinishing)
    }

    /** Places the order and follows the payment page's link back to the app. */
    private fun payOnThePage(activity: AcceptPaymentActivity) {
        activity.findViewById<Button>(R.id.placeOrderButton).performClick()
        // Waits until the payment page's URL has been loaded into the web view.
        TestBackend.waitUntil("the payment page") { activity.findViewById<WebView>(R.id.webView)?.let { shadowOf(it).lastLoadedUrl } != null }
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The shadow web view records the URL without rendering the page, so the page is fetched
        // over HTTP here. Its first href is taken as the link back to the app.
        val page = java.net.URL(shadowOf(webView).lastLoadedUrl).readText()
        val back = Uri.parse(Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1])
        // Hands that link to the web view's client as a main-frame GET with a gesture. The client
        // must return true, meaning it handled the link.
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
    fun dotPayAndPayNearMeAreOfferedAndADotPayPageIsRefusedUnlessPaid() {
        val account = signIn()
        backend.products.setAcceptedPaymentMethods(BackendServer.APP_ORGANIZATION_UUID, listOf("Visa", "DotPay", "PayNearMe"))
        // Two choices are expected, both web page methods, since no card is stored.
        val activity = checkout(backend.products.add(BackendServer.APP_ORGANIZATION_UUID, "Web Ride", 350, "Ticket", 1), 1, 2)
        val choices = activity.findViewById<RadioGroup>(R.id.storedCardsGroup)
        assertEquals(listOf("DotPay", "PayNearMe"), (0 until 2).map { (choices.getChildAt(it) as RadioButton).text.toString() })
        choices.getChildAt(0).performClick()

        // With billing still declining, following the page's link back ends in the failure status
        // and leaves no order.
        payOnThePage(activity)
        TestBackend.waitUntil("the failure") { status(activity) == "The payment was not completed. Try again." }
        assertTrue(backend.orders.ordersOf(account).isEmpty())

        backend.orders.setCharge(Orders.Charge.PAID)
        // The same screen pays again after billing is switched to paid.
        payOnThePage(activity)
        TestBackend.waitUntil("the order") { activity.isFinishing }
        // Expects exactly one order, with the first method's payment type and a total of 350, the
        // price of one ride.
        assertEquals(listOf("DOT_PAY" to 350), backend.orders.ordersOf(account).map { it.get("payment_type").asString to it.get("total").asInt })
    }
}

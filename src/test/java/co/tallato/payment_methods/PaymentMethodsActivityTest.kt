/*
 * Checks the payment methods screens under Robolectric against a stub server, with
 * isV2PaymentMethodsEnabled forced on in the stored configuration before each test. Tests store
 * cards and wallets on the server, start PaymentMethodsActivity and read its rows through rows,
 * which waits for the count and lays the list out. Picking a row hands the card back as the
 * activity result. Adding a card goes from the list to the add-methods list and then to the
 * add-card form. The form's result is fed back by hand to the add-methods screen, and the list is
 * reloaded by pausing and resuming it.
 */
package co.tallato.payment_methods

import android.app.Activity
import android.content.ComponentName
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.addPaymentMethods.AddPaymentMethodsActivity
import co.tallato.add_payment_card.AddPaymentCardActivity
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.config.Conf
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.use_tickets.UseTicketsActivity
import com.google.android.material.textfield.TextInputEditText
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
import org.robolectric.Shadows.shadowOf

/**
 * The payment methods screen lists the user's stored card and wallet and hands a
 * picked card back to its caller; reached from it, a card added through the add-methods
 * list's card row and the add-card form shows in the list.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsActivityTest {

    private lateinit var account: co.tallato.backend.Accounts.Account

    @Before
    fun signIn() {
        // nanoTime keeps the email unique, so each test gets a fresh account on the shared server.
        account = backend.accounts.create("methods${System.nanoTime()}@example.com", "secret", "Pat", "Payer")
        val conf = TallatoSDK.SDKUtility.getConf()
        // Conf is rebuilt with the organization copied and only the flag changed. Domain, clients
        // and configuration are reused as they are.
        TallatoSDK.SDKUtility.setConf(Conf(domain = conf.domain, organization = conf.organization.copy(isV2PaymentMethodsEnabled = true),
            clients = conf.clients, configuration = conf.configuration))
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))
    }

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    private fun rows(list: RecyclerView, count: Int): List<View> {
        // Rows come from the server after start, so the adapter count is awaited before layout.
        TestBackend.waitUntil("$count payment methods") { list.adapter!!.itemCount == count }
        // Laid out at 1080 by 1920 so the RecyclerView creates its children. Only rows that fit in
        // that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsTheStoredCardAndWalletAndReturnsThePickedCard() {
        backend.paymentMethods.addCard(account, JsonObject().apply {
            addProperty("card_number", "4111111111111111"); addProperty("expiration_month", "07")
            addProperty("expiration_year", "2030"); addProperty("cvv", "123")
        })
        // 1250 shows as Balance: $12.50 below, so the wallet amount is in cents.
        backend.wallets.open(account, "Travel wallet", 1250)
        val controller = Robolectric.buildActivity(PaymentMethodsActivity::class.java)
        // Set before setup, so the screen is created as if started for a result from the ticket
        // screen.
        shadowOf(controller.get()).setCallingActivity(ComponentName(RuntimeEnvironment.getApplication(), UseTicketsActivity::class.java))
        val activity = controller.setup().get()

        val rows = rows(activity.findViewById(R.id.paymentMethodsRecyclerView), 2)
        assertEquals(listOf("Visa ending in 1111", "Travel wallet"), rows.map { text(it, R.id.textViewNickName) })
        // Expires 07/30 comes from month 07 and year 2030 cut to two digits.
        assertEquals(listOf("Expires 07/30", "Balance: $12.50"), rows.map { text(it, R.id.textViewBalance) })

        rows[0].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The picked card comes back as a list of one under selected_card.
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<Card>("selected_card")!!
        assertEquals(listOf("1111"), picked.map { it.lastFour })
        controller.pause().stop().destroy()
    }

    @Test
    fun cardAddedThroughTheFormShowsInTheList() {
        val controller = Robolectric.buildActivity(PaymentMethodsActivity::class.java).setup()
        val activity = controller.get()
        // A new account has no methods, and the empty text shows once loading ends.
        TestBackend.waitUntil("the empty list") { activity.findViewById<View>(R.id.noPaymentMethodsTextView).visibility == View.VISIBLE }

        activity.findViewById<Button>(R.id.addPaymentMethodButton).performClick()
        // Replays the add button's intent into a real AddPaymentMethodsActivity.
        val methods = Robolectric.buildActivity(AddPaymentMethodsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val kinds = rows(methods.findViewById(R.id.addPaymentMethodsRecyclerView), 1)
        // The only row is the card kind, and its click starts the form for a result.
        kinds[0].performClick()
        val started = shadowOf(methods).nextStartedActivityForResult
        assertEquals(AddPaymentCardActivity::class.java.name, started.intent.component!!.className)
        val form = Robolectric.buildActivity(AddPaymentCardActivity::class.java, started.intent).setup().get()
        fun field(id: Int) = form.findViewById<TextInputEditText>(id)
        field(R.id.editTextCard).setText("4012 8888 8888 1881")
        field(R.id.editTextExpiration).setText("1230")
        field(R.id.editTextCVV).setText("123")
        field(R.id.editTextZipCode).setText("77002")
        field(R.id.editTextAddress).setText("1 Main St")
        // The save button enables only once the entered fields pass the form's checks.
        TestBackend.waitUntil("the enabled save button") { form.findViewById<Button>(R.id.buttonSave).isEnabled }
        form.findViewById<Button>(R.id.buttonSave).performClick()
        // The form finishing is the sign that the save has completed.
        TestBackend.waitUntil("the saved card") { form.isFinishing }
        // Hands the form's result code and intent to the add-methods screen as the answer to the
        // captured request.
        shadowOf(methods).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(methods).resultCode)

        // Pauses and resumes the list, after which the test expects the new card as its only row.
        controller.pause().resume()
        val rows = rows(activity.findViewById(R.id.paymentMethodsRecyclerView), 1)
        assertEquals("Visa ending in 1881", text(rows[0], R.id.textViewNickName))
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

/*
 * Robolectric test of the add-payment-methods list, run against a test backend shared by the
 * class. The test signs a new account in, sets the accepted methods of the app organization on the
 * server, launches the screen and waits for one row per accepted kind. It then taps the PayPal row
 * and the commuter benefits row in turn. Along the way it checks the server's request log, the
 * account's saved cards and the intent started for the card form. signOut clears the session after
 * the test.
 */
package co.tallato.addPaymentMethods

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.add_payment_card.AddPaymentCardActivity
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The add-methods list shows the kinds the organization accepts; PayPal asks the server for
 * a client token and Braintree (a stand-in) ends without an account, so nothing is added; the
 * commuter benefits card is confirmed first and opens the card form as such a card.
 */
@RunWith(RobolectricTestRunner::class)
class AddPaymentMethodsTest {

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    @Test
    fun listShowsTheAcceptedKindsAndEachStartsWhatItNames() {
        val account = backend.accounts.create("kinds@example.com", "secret", "Kim", "Kinds")
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))
        // Three kinds are accepted, so the list is expected to hold three rows in this order.
        backend.products.setAcceptedPaymentMethods(BackendServer.APP_ORGANIZATION_UUID, listOf("Visa", "PayPal", "CommuterBenefits"))

        val activity = Robolectric.buildActivity(AddPaymentMethodsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.addPaymentMethodsRecyclerView)
        // The rows arrive only after the server answers, so the test polls the adapter count.
        TestBackend.waitUntil("the accepted kinds") { list.adapter!!.itemCount == 3 }
        // Rows exist as children only after measure and layout, so the list is sized to fit all
        // three.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The children are read in layout order, which for this list matches the adapter order.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // A row whose title is not visible maps to an empty string, which is what the PayPal row
        // is expected to show.
        assertEquals(listOf("Credit or Debit Card", "", "Commuter Benefits Card"),
            rows.map { it.findViewById<TextView>(R.id.paymentMethodTitle).let { title -> if (title.visibility == View.VISIBLE) title.text.toString() else "" } })

        rows[1].performClick()
        // The request log shows that the PayPal token request reached the server.
        TestBackend.waitUntil("the PayPal token") { backend.router.requests().contains("GET /api/payment_methods/paypal/token") }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After the PayPal flow, the screen stays open and the account still has no card.
        assertFalse(activity.isFinishing)
        assertTrue(backend.paymentMethods.cardsOf(account).isEmpty())

        rows[2].performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The card form is started for a result, with the kinds passed under accepted_payments;
        // the commuter kind appears there as lowercase "commuterbenefits".
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AddPaymentCardActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringArrayListExtra("accepted_payments")!!.contains("commuterbenefits"))
        // Nothing else destroys this activity, so the test finishes it itself.
        activity.finish()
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

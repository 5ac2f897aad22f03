/*
 * Drives account deletion from start to finish against a test backend shared by the class. It
 * seeds an account with one stored card, turns on the V2 payment-methods flag in the SDK config,
 * signs in by token, and opens AuthenticationActivity directly on the delete screen. The card pick
 * runs through a PaymentMethodsActivity built by hand, and that activity's result is fed back to
 * the deleting screen. The confirmed deletion is then checked on screen, in the SDK's sign-in
 * state and in the server's records. Finally, a fresh sign-in with the old password must be
 * refused.
 */
package co.tallato.authentication

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.payment_methods.PaymentMethodsActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.config.Conf
import com.google.gson.JsonObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog

/**
 * Account deletion as the menu's init_delete_account opens it (AuthenticationActivity, INIT_DELETE_ACCOUNT):
 * a card picked on the payment methods screen is named for the refund, the confirmed deletion
 * ends signed out on the "deactivated" panel, and the account can no longer sign in.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest {

    /**
     * Keeps every activity controller this test launches, so that isolate can destroy them before
     * and after the test.
     */
    private val screens = AuthScreens()

    @Before
    fun signedOutWithNothingCached() = screens.isolate()

    @After
    fun signOut() = screens.isolate()

    @Test
    fun deletionWithAPickedCardEndsSignedOutAndTheAccountCannotSignIn() {
        val account = server.accounts.create("leaving@example.com", "secret", "Lee", "Ving")
        server.paymentMethods.addCard(account, JsonObject().apply {
            addProperty("card_number", "4111111111111111"); addProperty("expiration_month", "07")
            addProperty("expiration_year", "2030"); addProperty("cvv", "123")
        })
        // Only isOrganization's isV2PaymentMethodsEnabled changes; domain, clients and
        // configuration are carried over. The new Conf is set before launch, so it is already in
        // place when the screen starts.
        val conf = TallatoSDK.SDKUtility.getConf()
        TallatoSDK.SDKUtility.setConf(Conf(domain = conf.domain, organization = conf.organization.copy(isV2PaymentMethodsEnabled = true),
            clients = conf.clients, configuration = conf.configuration))
        // Signs in without the form: the server issues a token for the seeded account and the SDK
        // stores it as the current session.
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), server.accounts.issueToken(account))
        // The EXTRA_KEY_DEFAULT_SCREEN extra opens the deletion screen directly, instead of the
        // default intent that AuthScreens.launch builds.
        val activity = screens.launch(
            Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity::class.java)
                .putExtra("EXTRA_KEY_DEFAULT_SCREEN", "INIT_DELETE_ACCOUNT")
        )

        // Pick the refund card.
        activity.findViewById<View>(R.id.container_card).performClick()
        // The card container starts the picker for a result. Its intent is used twice: to build
        // PaymentMethodsActivity, and later as the request that receiveResult answers.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        val methodsController = Robolectric.buildActivity(PaymentMethodsActivity::class.java, pick)
        // The calling activity is set before setup, so the picker runs as if the deletion screen
        // started it for a result.
        shadowOf(methodsController.get()).setCallingActivity(activity.componentName)
        val methods = methodsController.setup().get()
        val list = methods.findViewById<RecyclerView>(R.id.paymentMethodsRecyclerView)
        // The card list loads from the server asynchronously. Waiting for exactly one row matches
        // the single card added above.
        TestBackend.waitUntil("the stored card") { list.adapter!!.itemCount == 1 }
        // Measuring and laying out at an exact 1080 by 1920 creates the list's child views.
        // Without this step, getChildAt(0) would have nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()
        // Robolectric does not route the finished picker's result back on its own, so its result
        // code and intent are delivered by hand.
        shadowOf(activity).receiveResult(pick, shadowOf(methods).resultCode, shadowOf(methods).resultIntent)
        // The digits 1111 are the last four digits of the card number stored above.
        assertTrue(activity.findViewById<TextView>(R.id.tv_card_number).text.startsWith("1111"))

        // Delete and confirm.
        activity.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deletion completes asynchronously. The panel turning visible is the point after which
        // the sign-out and the server records are checked.
        TestBackend.waitUntil("the deactivated panel") {
            activity.findViewById<View>(R.id.container_account_deactivated).visibility == View.VISIBLE
        }
        assertFalse(TallatoSDK.isLoggedIn())
        assertNull(server.accounts.byEmail("leaving@example.com"))
        // The refund card the server recorded for the email must be the uuid of the account's only
        // card, the one picked above.
        assertEquals(server.paymentMethods.cardsOf(account)[0].get("uuid").asString, server.registrations.refundCard("leaving@example.com"))

        // The closed account cannot sign in again.
        val signIn = screens.launch()
        // The same email and password that opened the account must now meet the wrong-credentials
        // message, because the server no longer holds the account.
        screens.signIn(signIn, "leaving@example.com", "secret")
        // The expected text comes from the app's own string resource, so the comparison follows
        // whatever that resource says.
        val refused = signIn.getString(R.string.sign_in_popup_wrong_credentials)
        TestBackend.waitUntil("the wrong-credentials dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == refused
        }
        assertFalse(TallatoSDK.isLoggedIn())
    }

    companion object {
        /**
         * Started once in startBackend before any test and stopped after all of them, so every
         * test in the class talks to the same server.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(server)
    }
}

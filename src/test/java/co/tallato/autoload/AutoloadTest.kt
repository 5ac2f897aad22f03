/*
 * Tests the autoload screen against a backend started once for the class. The test stores an
 * account, a fare card and two payment cards on the backend, then opens AutoloadActivity for that
 * card through intent extras. It drives the form and, after each save or delete, checks both the
 * on-screen status text and what the backend recorded. The SDK configuration is captured when the
 * test object is built and put back after each test, because the test switches v2 payment methods
 * on.
 */
package co.tallato.autoload

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.config.Conf
import com.google.gson.JsonObject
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
 * A card's autoload is created split over two stored cards (the amount watchers keep
 * amount + remaining = total), updated and deleted through the autoload screen.
 */
@RunWith(RobolectricTestRunner::class)
class AutoloadTest {

    /**
     * Captured before the test replaces it, so signOut can restore this configuration.
     */
    private val conf = TallatoSDK.SDKUtility.getConf()

    @After
    fun signOut() {
        // Restored before signing out, so later tests see the configuration without the v2 payment
        // methods change.
        TallatoSDK.SDKUtility.setConf(conf)
        TestBackend.signOut()
    }

    /**
     * JSON body for a stored payment card. The two cards in the test differ only in number.
     */
    private fun card(number: String) = JsonObject().apply {
        addProperty("card_number", number); addProperty("expiration_month", "07")
        addProperty("expiration_year", "2030"); addProperty("cvv", "123")
    }

    @Test
    fun autoloadIsCreatedSplitOverTwoCardsUpdatedAndDeleted() {
        val account = backend.accounts.create("autoload@example.com", "secret", "Al", "Load")
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))
        // Copies the current configuration with isV2PaymentMethodsEnabled set. Domain, clients and
        // configuration are carried over as they are.
        TallatoSDK.SDKUtility.setConf(Conf(domain = conf.domain, organization = conf.organization.copy(isV2PaymentMethodsEnabled = true),
            clients = conf.clients, configuration = conf.configuration))
        val cardId = backend.fareMedia.issue(account, JsonObject().apply { addProperty("nickname", "My card") })
        backend.paymentMethods.addCard(account, card("4111111111111111"))
        backend.paymentMethods.addCard(account, card("5555555555554444"))

        val intent = Intent(RuntimeEnvironment.getApplication(), AutoloadActivity::class.java)
            .putExtra("fare_media_id", cardId).putExtra("title", "My card")
        val controller = Robolectric.buildActivity(AutoloadActivity::class.java, intent).setup()
        val activity = controller.get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        val amount = activity.findViewById<EditText>(R.id.amountEditText)
        val remaining = activity.findViewById<EditText>(R.id.remainingAmountEditText)
        val save = activity.findViewById<Button>(R.id.autoloadSaveButton)
        // The remaining-amount field is enabled once the screen has the two payment cards, so it
        // marks the form as ready.
        TestBackend.waitUntil("the two payment cards") { remaining.isEnabled }

        // Values are in cents. With a total of 2000, the first card takes all of it ($20.00) and
        // the second card $0.00.
        activity.findViewById<EditText>(R.id.autoloadThresholdEditText).setText("500")
        activity.findViewById<EditText>(R.id.autoloadValueEditText).setText("2000")
        assertEquals("$20.00" to "$0.00", amount.text.toString() to remaining.text.toString())
        // A field left with no digits fails to parse; each field still follows later edits.
        amount.setText("$")
        // Entering 1250 gives $12.50 to the first card and 2000 − 1250 = 750, shown as $7.50, to
        // the second.
        amount.setText("1250")
        assertEquals("$12.50" to "$7.50", amount.text.toString() to remaining.text.toString())
        remaining.setText("$")
        // Editing the second field works the other way: $5.00 there leaves 2000 − 500 = 1500,
        // shown as $15.00, on the first card.
        remaining.setText("500")
        assertEquals("$15.00" to "$5.00", amount.text.toString() to remaining.text.toString())

        assertEquals(true, save.isEnabled)
        save.performClick()
        TestBackend.waitUntil("the saved autoload") { text(R.id.autoloadStateText) == "Autoload saved" }
        // The saved autoload keeps the total in cents and one payment per card in field order,
        // 1500 then 500, matching the split on screen.
        val saved = backend.autoloads.autoloadOf(account, cardId)!!
        assertEquals(2000, saved.get("autoload_value").asInt)
        assertEquals(listOf(1500, 500), saved.getAsJsonArray("payments").map { it.asJsonObject.get("amount").asInt })

        // A second save on the same card updates the existing autoload, as the status text and the
        // new value confirm.
        activity.findViewById<EditText>(R.id.autoloadValueEditText).setText("3000")
        save.performClick()
        TestBackend.waitUntil("the updated autoload") { text(R.id.autoloadStateText) == "Autoload updated" }
        assertEquals(3000, backend.autoloads.autoloadOf(account, cardId)!!.get("autoload_value").asInt)

        activity.findViewById<Button>(R.id.autoloadDeleteButton).performClick()
        TestBackend.waitUntil("the removed autoload") { text(R.id.autoloadStateText) == "Autoload removed" }
        // After the delete, the backend holds no autoload for the card.
        assertEquals(null, backend.autoloads.autoloadOf(account, cardId))
        // Takes the activity through pause, stop and destroy before the test ends.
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

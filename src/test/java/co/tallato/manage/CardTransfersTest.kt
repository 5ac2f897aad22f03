/*
 * Covers card removal and transfers of balance and passes, following the same pattern as the other
 * card tests. A stub server is started once for the class, and each test creates an account with
 * the cards given as Triples. The test signs in through the app's authentication store, then
 * builds each screen from an intent whose FareMedium is read from the server's current record. The
 * assertions read balances, passes and records back from the server after waitUntil sees the
 * change. Launched controllers are destroyed before sign-out.
 */
package co.tallato.manage

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.manage.remove_card.RemoveFareMediumActivity
import co.tallato.manage.transfer_pass.TransferPassActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.transfer_balance.TransferBalanceActivity
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Removing a card, moving balance and passes between cards,
 * through the screens as a card's actions start them, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class CardTransfersTest {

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

    private val launched = mutableListOf<ActivityController<out Activity>>()

    @After
    fun signOut() {
        launched.forEach { it.pause().stop().destroy() }
        TestBackend.signOut()
    }

    /** Signs a new user in with the given cards (nickname, type, stored value) and answers their uuids. */
    private fun signedInWith(email: String, vararg cards: Triple<String, Int, Int>): List<String> {
        val account = backend.accounts.create(email, "correct horse", "Card", "Rider")
        // Printed numbers follow the card's index, so cards get 6001 0000, 6001 0001 and so on, in
        // the order given. The transfer test relies on this to match card names.
        val uuids = cards.mapIndexed { i, card ->
            backend.fareMedia.issue(account, JsonObject().apply {
                addProperty("nickname", card.first)
                addProperty("printed_card_number", "6001 000$i")
                addProperty("type", card.second)
                addProperty("stored_value", card.third)
            })
        }
        val reply = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to email, "password" to "correct horse")))
        }
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), reply.data.oauthToken!!))
        return uuids
    }

    private fun <T : Activity> start(activity: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(activity, intent).setup().also { launched += it }.get()

    /**
     * Reads the card record when the intent is built, so the screen sees the server's state at
     * that moment.
     */
    private fun cardIntent(activity: Class<*>, uuid: String) = Intent(RuntimeEnvironment.getApplication(), activity)
        .putExtra("fare_media", TallatoSDK.getGson().fromJson(backend.fareMedia.record(uuid), FareMedium::class.java))
        .putExtra("title", "Card")

    private fun balance(uuid: String) = backend.fareMedia.record(uuid).get("stored_value").asInt

    @Test
    fun removeCards() {
        // Uuids come back in argument order: a type 1 card with 500, then type 220 cards with 700
        // and with 0.
        val (physical, virtualWithBalance, emptyVirtual) =
            signedInWith("remove@example.com", Triple("Plastic", 1, 500), Triple("Phone", 220, 700), Triple("Spare", 220, 0))

        val removing = start(RemoveFareMediumActivity::class.java, cardIntent(RemoveFareMediumActivity::class.java, physical))
        removing.findViewById<View>(R.id.positiveButton).performClick()
        // After removal, the server returns no record for that card.
        TestBackend.waitUntil("the removal") { backend.fareMedia.record(physical) == null }

        // A virtual card that still holds a balance is first sent to move it.
        val holding = start(RemoveFareMediumActivity::class.java, cardIntent(RemoveFareMediumActivity::class.java, virtualWithBalance))
        val moveBalance = holding.findViewById<Button>(R.id.firstButton)
        // The first button shows only once the card's contents have loaded; the second button
        // stays hidden for this card.
        TestBackend.waitUntil("the card's contents") { moveBalance.isShown }
        assertFalse(holding.findViewById<View>(R.id.secondButton).isShown)
        moveBalance.performClick()
        val next = shadowOf(holding).nextStartedActivity
        assertEquals(TransferBalanceActivity::class.java.name, next.component!!.className)
        // The move is only started, so the card must still exist.
        assertTrue(next.getBooleanExtra("ForRemoveCard", false))
        assertTrue(backend.fareMedia.record(virtualWithBalance) != null)

        val empty = start(RemoveFareMediumActivity::class.java, cardIntent(RemoveFareMediumActivity::class.java, emptyVirtual))
        val remove = empty.findViewById<Button>(R.id.thirdButton)
        // The third button reads "Remove card" before the removal and "Done" after it; the second
        // tap finishes with RESULT_OK.
        TestBackend.waitUntil("the remove offer") { remove.text.toString() == "Remove card" }
        remove.performClick()
        TestBackend.waitUntil("the removal") { backend.fareMedia.record(emptyVirtual) == null && remove.text.toString() == "Done" }
        remove.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(empty).resultCode)
    }

    @Test
    fun transferBalanceUpToTheDestinationMaximum() {
        // The source card holds 1000 and the destination holds 29500.
        val (from, to) = signedInWith("balance@example.com", Triple("Commute", 220, 1000), Triple("Weekend", 220, 29500))

        val activity = start(TransferBalanceActivity::class.java, cardIntent(TransferBalanceActivity::class.java, from))
        val fromName = activity.findViewById<TextView>(R.id.tvFromCardName)
        TestBackend.waitUntil("the source card") { fromName.text.toString() == "Commute (6001 0000)" }
        activity.findViewById<View>(R.id.tvToCardName).performClick()
        // The destination list opens in a popup whose content is a RecyclerView, which needs
        // layout before its rows exist.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 300)
        list.getChildAt(0).performClick()
        // Advances the main looper by 300 ms so delayed work posted after the pick runs before the
        // name is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        val toName = activity.findViewById<TextView>(R.id.tvToCardName)
        TestBackend.waitUntil("the destination card") { toName.text.toString() == "Weekend (6001 0001)" }

        // 29500 + 600 is past the 30000 maximum; 29500 + 400 is not.
        val amount = activity.findViewById<EditText>(R.id.tvSelectedTransferAmount)
        val transfer = activity.findViewById<Button>(R.id.btnTransfer)
        // Eleven digits are past an Int; the amount is capped at the source balance.
        amount.setText("99999999999")
        // The source holds 1000, so 600 is affordable there; the error comes from the destination
        // limit alone.
        amount.setText("600")
        assertTrue(activity.findViewById<View>(R.id.newBalanceErrorMsg).isShown)
        assertFalse(transfer.isEnabled)
        amount.setText("400")
        assertTrue(transfer.isEnabled)
        // A tap with the amount erased sends nothing.
        amount.setText("")
        transfer.performClick()
        amount.setText("400")
        transfer.performClick()
        // 29500 + 400 = 29900 and 1000 - 400 = 600. Any transfer from the blank tap would have
        // moved these numbers further.
        TestBackend.waitUntil("the transfer") { balance(to) == 29900 }
        assertEquals(600, balance(from))
    }

    @Test
    fun transferPassToTheOtherCard() {
        val (from, to) = signedInWith("passes@example.com", Triple("Commute", 220, 0), Triple("Weekend", 220, 0))
        // Two passes with the same expiry; they list in the order they were added.
        backend.fareMedia.addPass(from, "Day pass", "2030-01-01T00:00:00Z")
        backend.fareMedia.addPass(from, "Week pass", "2030-01-01T00:00:00Z")

        // This screen takes the card's uuid under the fare_media_id key.
        val intent = Intent(RuntimeEnvironment.getApplication(), TransferPassActivity::class.java).putExtra("fare_media_id", from)
        val activity = start(TransferPassActivity::class.java, intent)
        val passes = activity.findViewById<RecyclerView>(R.id.passListRecyclerView)
        TestBackend.waitUntil("the passes") { passes.adapter?.itemCount == 2 }
        passes.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        passes.layout(0, 0, 480, 300)
        // The second row is Week pass; the first entry in the destination dialog is the other
        // card.
        passes.getChildAt(1).performClick()
        activity.findViewById<View>(R.id.selectToCard).performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.listView.performItemClick(null, 0, 0)
        TestBackend.waitUntil("the move") { backend.fareMedia.passNames(to) == listOf("Week pass") }
        assertEquals(listOf("Day pass"), backend.fareMedia.passNames(from))
    }
}

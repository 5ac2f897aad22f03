/*
 * Opens each card action screen directly from an intent built the way the card actions build it,
 * against one stub server that is started for the whole class. Each test creates a fresh account
 * holding a single card and signs in through the app's own authentication store, so the SDK holds
 * a real token. It then drives the screen and polls both the views and the server's records with
 * TestBackend.waitUntil. Every launched controller is recorded and taken down after the test,
 * before sign-out. The file-level hasText finds visible text anywhere in a window.
 */
package co.tallato.manage

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.card_history.CardHistoryActivity
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.fare_capping.FareCappingActivity
import co.tallato.manage.block_unblock_card.BlockUnblockCardActivity
import co.tallato.subscriptions.ListSubscriptionsActivity
import co.tallato.sdk.TallatoSDK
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
 * A card's action screens as the card actions start them (extras "fare_media" and "title"):
 * block then unblock, the paged history and its empty state, the capping
 * progress and its empty state, listing and cancelling an auto-renewal, each against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class CardActionsTest {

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
     * Controllers started by start, or added by hand, during one test; signOut tears each one
     * down.
     */
    private val launched = mutableListOf<ActivityController<out Activity>>()

    @After
    fun signOut() {
        // Runs pause, stop and destroy in lifecycle order so no screen keeps running into the next
        // test.
        launched.forEach { it.pause().stop().destroy() }
        TestBackend.signOut()
    }

    /** Signs a new user in with one card and answers the card's uuid. */
    private fun signedInWithACard(email: String): String {
        val account = backend.accounts.create(email, "correct horse", "Card", "Rider")
        // The card record is created on the server with a nickname, a printed number, a type value
        // and a stored value of 1000.
        val uuid = backend.fareMedia.issue(account, JsonObject().apply {
            addProperty("nickname", "Commute")
            addProperty("printed_card_number", "6001 0001")
            addProperty("type", 220)
            addProperty("stored_value", 1000)
        })
        // Signs in through the app's remote store, so the token comes from the server's own login
        // path.
        val reply = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to email, "password" to "correct horse")))
        }
        // The assert fails the test if the SDK does not take the token.
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), reply.data.oauthToken!!))
        return uuid
    }

    private fun <T : Activity> start(activity: Class<T>, uuid: String, vararg extras: Pair<String, String>): T {
        // Reads the server's current record each time, so a second start after blocking carries
        // the blocked state and the screen offers unblocking.
        val fareMedium = TallatoSDK.getGson().fromJson(backend.fareMedia.record(uuid), FareMedium::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), activity)
            .putExtra("fare_media", fareMedium).putExtra("title", "Card")
        // Extra string pairs are added after fare_media and title, so a repeated key replaces the
        // earlier value.
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(activity, intent).setup().also { launched += it }.get()
    }

    /**
     * The card's state field as the server holds it; the tests expect 2 after blocking and 1 after
     * unblocking.
     */
    private fun state(uuid: String) = backend.fareMedia.record(uuid).get("state").asInt

    @Test
    fun blockThenUnblock() {
        val uuid = signedInWithACard("block@example.com")

        val blocking = start(BlockUnblockCardActivity::class.java, uuid)
        val confirm = blocking.findViewById<TextView>(R.id.positiveButton)
        assertEquals("Block card", confirm.text.toString())
        confirm.performClick()
        // Waits for both the server change and the done button, since the request and the view
        // update finish separately.
        TestBackend.waitUntil("the block") { state(uuid) == 2 && blocking.findViewById<View>(R.id.doneButton).isShown }
        blocking.findViewById<View>(R.id.doneButton).performClick()
        // Done sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(blocking).resultCode)
        assertTrue(blocking.isFinishing)

        // The blocked card is offered unblocking.
        val unblocking = start(BlockUnblockCardActivity::class.java, uuid)
        val unblock = unblocking.findViewById<TextView>(R.id.positiveButton)
        assertEquals("Unblock card", unblock.text.toString())
        unblock.performClick()
        TestBackend.waitUntil("the unblock") { state(uuid) == 1 }
    }

    @Test
    fun historyPagesAndEmptyHistory() {
        val uuid = signedInWithACard("history@example.com")
        // Fifteen entries, Trip 1 to Trip 15, each -100, with balances from 1000 down to -400. The
        // first page is expected to hold ten of them.
        repeat(15) { backend.cardHistories.record(uuid, "Trip ${it + 1}", "trip", -100, 1000 - 100 * it) }

        val activity = start(CardHistoryActivity::class.java, uuid)
        val list = activity.findViewById<RecyclerView>(R.id.transactionsRecyclerView)
        TestBackend.waitUntil("the first page") { list.adapter!!.itemCount == 10 }
        // Scrolling to the last row asks for the next page, which holds the five oldest.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        // Rows exist only after layout; the large scroll then reaches the last row whatever the
        // row height is.
        list.layout(0, 0, 480, 300)
        list.scrollBy(0, 100000)
        TestBackend.waitUntil("the second page") { list.adapter!!.itemCount == 15 }
        // Recreated, as on rotation, the screen starts again from the first page alone.
        val again = launched.last().recreate().get().findViewById<RecyclerView>(R.id.transactionsRecyclerView)
        TestBackend.waitUntil("the first page again") { again.adapter!!.itemCount == 10 }

        val emptyUuid = signedInWithACard("nohistory@example.com")
        val empty = start(CardHistoryActivity::class.java, emptyUuid)
        TestBackend.waitUntil("the empty state") { empty.window.decorView.hasText("This card has no history yet.") }
    }

    @Test
    fun historyShowsTheTimeInTheAppsFormat() {
        val uuid = signedInWithACard("historytime@example.com")
        backend.cardHistories.record(uuid, "Trip", "trip", -100, 900)

        val activity = start(CardHistoryActivity::class.java, uuid)
        // Today's date in the default locale's medium format; the test expects the row to show it
        // along with "· Online".
        val today = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(java.util.Date())
        TestBackend.waitUntil("the dated row") { activity.window.decorView.hasText(today) && activity.window.decorView.hasText("· Online") }
    }

    @Test
    fun cappingProgressAndNoCapping() {
        val uuid = signedInWithACard("capping@example.com")
        // A cap of 500 with 300 used; the progress bar is expected to take these as its max and
        // progress.
        backend.cardHistories.addFareCapping(uuid, "Daily cap", "day", 500, 300)

        val activity = start(FareCappingActivity::class.java, uuid)
        TestBackend.waitUntil("the cap") { activity.window.decorView.hasText("Daily cap · day") }
        val progress = activity.findViewById<android.widget.ProgressBar>(R.id.fareCappingProgress)
        assertEquals(500, progress.max)
        assertEquals(300, progress.progress)

        val noneUuid = signedInWithACard("nocapping@example.com")
        val none = start(FareCappingActivity::class.java, noneUuid)
        TestBackend.waitUntil("the unavailable state") { none.window.decorView.hasText("Fare capping is not available for this card.") }
    }

    @Test
    fun listAndCancelAnAutoRenewal() {
        val uuid = signedInWithACard("renewals@example.com")
        val account = backend.accounts.byEmail("renewals@example.com")
        val fareMediumId = backend.fareMedia.record(uuid).get("fare_medium_id").asString
        // One renewal belongs to this card and one to another card; only the first should be
        // listed for this card's fare_media_id.
        backend.subscriptions.add(account, fareMediumId, "Monthly pass", "2030-02-01", 7500)
        backend.subscriptions.add(account, "other-card", "Weekly pass", "2030-01-08", 2500)

        // This screen takes the card's fare_medium_id rather than a FareMedium object.
        val intent = Intent(RuntimeEnvironment.getApplication(), ListSubscriptionsActivity::class.java)
            .putExtra("fare_media_id", fareMediumId).putExtra("title", "Auto-renewals")
        val activity = Robolectric.buildActivity(ListSubscriptionsActivity::class.java, intent).setup().also { launched += it }.get()
        val list = activity.findViewById<RecyclerView>(R.id.subscriptionsRecyclerView)
        TestBackend.waitUntil("the card's auto-renewal") { list.adapter!!.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 300)
        assertTrue(activity.window.decorView.hasText("Monthly pass"))
        // Cancelling asks for confirmation first; the test clicks the dialog's positive button.
        list.getChildAt(0).findViewById<View>(R.id.subscriptionCancelButton).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        TestBackend.waitUntil("the empty list") { activity.window.decorView.hasText("No passes renew automatically.") }
        // The other card's renewal is still on the account, so the cancel removed only the listed
        // one.
        assertEquals(1, backend.subscriptions.uuidsOf(account).size)
    }
}

/**
 * Collects views whose text contains the string, ignoring case, and counts only those currently
 * shown. This keeps hidden empty-state views from matching.
 */
private fun View.hasText(text: String): Boolean {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.any { it.isShown }
}

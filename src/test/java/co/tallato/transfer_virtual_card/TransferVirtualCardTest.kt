/*
 * Drives the virtual-card transfer screen against a test backend that is started once before the
 * class and stopped once after it. The test creates an account, signs in through the app's
 * authentication store, and stores the token in the SDK. It then issues two cards on the server,
 * one marked as on this device and one held elsewhere. Next it launches the activity, finds its
 * fragment and view model, and waits for the cards to load. The later checks run in order: the
 * refused click, the popup list, the server-side move and the OK result. Each one relies on the
 * state the one before it left.
 */
package co.tallato.transfer_virtual_card

import android.app.Activity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.sdk.TallatoSDK
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast

/**
 * The transfer screen lists the user's virtual card held on another device; a transfer without
 * a chosen card is refused, and the chosen card then moves to this device on the server.
 */
@RunWith(RobolectricTestRunner::class)
class TransferVirtualCardTest {

    companion object {
        /**
         * Shared by the class's test; lateinit, so it can be used only after startBackend has run.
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
    }

    /**
     * Builds the card body handed to the backend's issue call. onThisDevice goes into
     * active_fare_medium, which the test later reads back from the server to see whether the move
     * happened.
     */
    private fun card(nickname: String, onThisDevice: Boolean) = JsonObject().apply {
        addProperty("nickname", nickname)
        addProperty("type", 220)
        addProperty("active_fare_medium", onThisDevice)
    }

    @Test
    fun noSelectionIsRefusedAndTheChosenCardMovesHere() {
        backend.accounts.create("mover@example.com", "correct horse", "Max", "Rider")
        val reply = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to "mover@example.com", "password" to "correct horse")))
        }
        // The token must be stored before the activity is built so the screen's requests go out as
        // this user. The assertion stops the test if setAuthToken reports false.
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), reply.data.oauthToken!!))
        val account = backend.accounts.byEmail("mover@example.com")
        backend.fareMedia.issue(account, card("Here", true))
        // Only this record is kept because it is the card the test expects to be listed and moved.
        // Its remaining_transfer_count is read before and after the move.
        val elsewhere = backend.fareMedia.issue(account, card("Old phone", false))

        val activity = Robolectric.buildActivity(TransferVirtualCardActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.transferVirtualCardFragment)
                as TransferVirtualCardFragment
        val transfer = activity.findViewById<View>(R.id.transferBtn)
        // With the fragment as owner, the provider returns the fragment's own view model, so
        // virtualCards is the state the screen shows.
        val viewModel = ViewModelProvider(fragment).get(TransferVirtualCardViewModel::class.java)
        // Both the loaded list and a shown button are required before clicking; a click earlier
        // would not exercise the refusal.
        TestBackend.waitUntil("the cards") { viewModel.virtualCards.value is Result.Success && transfer.isShown }

        // No card chosen: refused with a message, nothing moves.
        transfer.performClick()
        assertEquals("Select a card to transfer", ShadowToast.getTextOfLatestToast())
        // The count is still 2 after the refused click, so no transfer changed the server record.
        assertEquals(2, backend.fareMedia.record(elsewhere).get("remaining_transfer_count").asInt)

        // The list offers only the card held elsewhere; choosing it enables the transfer.
        activity.findViewById<View>(R.id.cardListTitle).performClick()
        // The popup's RecyclerView gets no layout pass on its own here, so it is measured 480 wide
        // and at most 800 tall, then laid out, before any view holder exists to click.
        val list = fragment.cardListPopup!!.contentView as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, 800)
        // One item although two cards were issued: the card already marked on this device is left
        // out of the list.
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(transfer.isEnabled)

        transfer.performClick()
        // Polls the server record until active_fare_medium turns true, since the move completes
        // off the test thread.
        TestBackend.waitUntil("the move") { backend.fareMedia.record(elsewhere).get("active_fare_medium").asBoolean }
        // The move used one transfer: the count went from 2 to 1.
        assertEquals(1, backend.fareMedia.record(elsewhere).get("remaining_transfer_count").asInt)

        // Done closes the screen with OK, which makes the use screen reload.
        TestBackend.waitUntil("the success state") { activity.window.decorView.findViewWithText("Done") != null }
        activity.window.decorView.findViewWithText("Done")!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}

/**
 * Collects every view whose text matches and returns the first one currently shown, or null.
 * Hidden matches are skipped, so a Done label in a gone layout does not count.
 */
private fun View.findViewWithText(text: String): View? {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.firstOrNull { it.isShown }
}

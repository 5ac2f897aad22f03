/*
 * Drives the card screens end to end under Robolectric against a stub server that the companion
 * starts before all tests and stops after them. Each test first creates an account and its cards
 * on the server and signs in with a real token through signedInWith. It then starts screens
 * through start, which records each controller in launched so that signOut can tear them down.
 * Helpers find shown text in the window or in the latest dialog, wait for the carousel, and tap
 * actions on the bottom pager's tabs. Tests then check started intents, dialogs and server
 * records.
 */
package co.tallato.manage

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.tallato.CustomerMobileApp
import co.tallato.add_payment_card.AddPaymentCardViewModel
import co.tallato.add_payment_card.AddPaymentCardViewModelFactory
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.card_history.CardHistoryActivity
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.payments.LinkCardRequest
import co.tallato.manage.createOrLinkVirtualCard.CreateOrLinkCardActivity
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardFragment
import co.tallato.manage.unattach_passes.UnattachedPassesActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.shopping_cart.AcceptPaymentActivity
import co.tallato.transfer_virtual_card.TransferVirtualCardActivity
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
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The card carousel as the menu starts it (ManageCardsActivity): the cards and the
 * signed-out state, load money and add passes for the selected card, the card
 * actions and their guards, linking a physical card from the add button, a linked bank card,
 * moving a card to this device from the card menu, and attaching passes (UnattachedPassesActivity), against the
 * stub server.
 */
@RunWith(RobolectricTestRunner::class)
class ManageCardsTest {

    companion object {
        /**
         * Shared by all tests of the class and set before the first test runs, so every test and
         * helper may read it.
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
     * Controllers of the activities a test started. signOut pauses, stops and destroys them in
     * that order so no screen outlives its test.
     */
    private val launched = mutableListOf<ActivityController<out Activity>>()

    @After
    fun signOut() {
        launched.forEach { it.pause().stop().destroy() }
        // Clears the record of shown dialogs, so dialogText in the next test cannot match a dialog
        // left from this one.
        ShadowDialog.reset()
        // Runs after the screens are gone, so the next test starts with no token.
        TestBackend.signOut()
    }

    /** Signs a new user in with the given cards (nickname, state, category) and answers their uuids. */
    private fun signedInWith(email: String, vararg cards: Triple<String, Int, String>, movesLeft: Int? = null): List<String> {
        // The password must match the one sent in the sign-in below.
        val account = backend.accounts.create(email, "correct horse", "Card", "Rider")
        // Issues one card per triple, in order, so the returned uuids line up with the arguments
        // and destructuring such as val (adult, reduced) picks them by position.
        val uuids = cards.mapIndexed { i, card ->
            backend.fareMedia.issue(account, JsonObject().apply {
                addProperty("nickname", card.first)
                // The index keeps printed numbers apart: the first card gets 7001 0000 and the
                // second 7001 0001.
                addProperty("printed_card_number", "7001 000$i")
                addProperty("type", 220)
                addProperty("state", card.second)
                addProperty("stored_value", 500)
                // Written only when movesLeft is given, so by default the card has no
                // remaining_transfer_count field at all.
                // aCardWithNoMovesLeftSaysWhenItCanMoveAgain passes 0.
                movesLeft?.let { addProperty("remaining_transfer_count", it) }
                add("fare_category", JsonObject().apply {
                    addProperty("fare_media_id", card.third)
                    // Category "1" is named Adult and any other id Reduced fare.
                    // attachAPassToACardOfItsRiderType relies on cards of ids 1 and 2 differing.
                    addProperty("fare_category_name", if (card.third == "1") "Adult" else "Reduced fare")
                })
            })
        }
        // Signs in through the app's own sign-in store against the stub server and blocks until
        // the reply arrives, so the token is one the server issued for this account.
        val reply = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to email, "password" to "correct horse")))
        }
        // Fails the test here if the token cannot be stored, rather than later with a signed-out
        // screen.
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), reply.data.oauthToken!!))
        TallatoSDK.SDKUtility.setIsUserUpdatedSecurityQuestions(true)
        return uuids
    }

    /**
     * setup() takes the activity through create, start and resume so its views exist on return,
     * and the controller goes into launched for teardown.
     */
    private fun <T : Activity> start(activity: Class<T>): T =
        Robolectric.buildActivity(activity, Intent(RuntimeEnvironment.getApplication(), activity)).setup().also { launched += it }.get()

    private fun Activity.hasText(text: String) = window.decorView.hasText(text)

    /**
     * Answers false instead of throwing when no dialog has been shown since the last reset or its
     * window is missing.
     */
    private fun dialogText(text: String) = ShadowDialog.getLatestDialog()?.window?.decorView?.hasText(text) == true

    /** The carousel, once it shows the cards. */
    private fun carousel(firstCard: String): ManageCardsActivity {
        val activity = start(ManageCardsActivity::class.java)
        // The cards arrive from the server after the screen starts, so the first nickname being
        // shown marks them as bound.
        TestBackend.waitUntil("the cards") { activity.hasText(firstCard) }
        return activity
    }

    /** Taps a card action of the tab at [tab]. */
    private fun tapAction(activity: ManageCardsActivity, tab: Int, title: String) {
        // Switching the bottom pager's page shows that tab's actions. As the tests use it, page 0
        // holds Card history and page 1 holds Transfer balance and the move action.
        activity.findViewById<ViewPager>(R.id.manageCardBottomViewPager).currentItem = tab
        TestBackend.waitUntil("the action $title") { activity.hasText(title) }
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT)
        // A ViewPager also keeps neighbouring pages, so the same title can match views that are
        // not on screen. Only the first shown match is clicked, and first throws if none is shown.
        found.first { it.isShown }.performClick()
    }

    @Test
    fun carouselShowsTheCardsOrTheSignedOutState() {
        signedInWith("carousel@example.com", Triple("Commute", 1, "1"), Triple("Weekend", 1, "1"))
        val activity = carousel("Commute")
        // One carousel item per issued card: two cards give two items.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        // Signs out while the first carousel is still open. A fresh activity must then show the
        // signed-out text instead of cards.
        TestBackend.signOut()
        val signedOut = start(ManageCardsActivity::class.java)
        TestBackend.waitUntil("the signed-out state") { signedOut.hasText("You are signed out.") }
    }

    @Test
    fun loadMoneyAndAddPassesForTheSelectedCard() {
        val (commute) = signedInWith("load@example.com", Triple("Commute", 1, "1"), Triple("Weekend", 1, "1"))
        // The screens get the server's fare_medium_id rather than the uuid, so the expected extra
        // is read from the card's record.
        val fareMediumId = backend.fareMedia.record(commute).get("fare_medium_id").asString
        val activity = carousel("Commute")

        activity.findViewById<View>(R.id.cardViewLoadMoney).performClick()
        // nextStartedActivity removes the intent it returns, so the next call sees only later
        // starts.
        val checkout = shadowOf(activity).nextStartedActivity
        assertEquals(AcceptPaymentActivity::class.java.name, checkout.component!!.className)
        assertEquals(fareMediumId, checkout.getStringExtra("fareMediumId"))

        // ButterKnife takes one click per frame.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.cardViewAddProducts).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(BuyTicketsActivity::class.java.name, store.component!!.className)
        assertEquals(fareMediumId, store.getStringExtra("fareMediumId"))
    }

    @Test
    fun aBlockedCardIsRefusedLoadsAndGuardedActions() {
        // The first card, issued with state 2, is the one selected when the carousel opens, so the
        // load button acts on it.
        signedInWith("blocked@example.com", Triple("Stolen", 2, "1"), Triple("Spare", 1, "1"))
        val activity = carousel("Stolen")

        activity.findViewById<View>(R.id.cardViewLoadMoney).performClick()
        assertTrue(dialogText("Your card is blocked"))
        // A null here means the dialog took the place of the checkout start instead of only
        // preceding it.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // The transfer action on tab 1 is guarded the same way.
        tapAction(activity, 1, "Transfer balance")
        assertTrue(dialogText("Your card is blocked"))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun cardActionsOpenTheirScreensAndTransferNeedsTwoCards() {
        val (only) = signedInWith("single@example.com", Triple("Only", 1, "1"))
        val activity = carousel("Only")

        tapAction(activity, 0, "Card history")
        val history = shadowOf(activity).nextStartedActivity
        assertEquals(CardHistoryActivity::class.java.name, history.component!!.className)
        // The card reaches the history screen as a parcelable, and its uuid matches the single
        // issued card.
        assertEquals(only, history.getParcelableExtra<co.tallato.domain.model.fare_medium.FareMedium>("fare_media")!!.uuid)

        tapAction(activity, 1, "Transfer balance")
        // With only one card issued, the transfer guard answers before any screen is started.
        assertTrue(dialogText("You need at least two active cards to transfer a balance."))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    @Config(qualifiers = "h1000dp") // the action is below the first rows of its tab
    fun moveACardToThisDeviceFromTheCardMenu() {
        val (elsewhere) = signedInWith("movehere@example.com", Triple("Old phone", 1, "1"))
        val activity = carousel("Old phone")

        tapAction(activity, 1, "Move card to this device")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TransferVirtualCardActivity::class.java.name, intent.component!!.className)
        // Replays the captured intent into a real TransferVirtualCardActivity, so that screen gets
        // whatever the carousel put in for the card.
        val transfer = Robolectric.buildActivity(TransferVirtualCardActivity::class.java, intent).setup().also { launched += it }.get()
        // The card of the menu is chosen already.
        val button = transfer.findViewById<View>(R.id.transferBtn)
        // The button enables once the screen has loaded the card.
        TestBackend.waitUntil("the chosen card") { button.isEnabled }
        button.performClick()
        // Done only when the server's record marks the card as the active fare medium.
        TestBackend.waitUntil("the move") { backend.fareMedia.record(elsewhere).get("active_fare_medium")?.asBoolean == true }
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun aCardWithNoMovesLeftSaysWhenItCanMoveAgain() {
        // movesLeft = 0 makes the card's remaining_transfer_count zero.
        signedInWith("nomoves@example.com", Triple("Moved twice", 1, "1"), movesLeft = 0)
        val activity = carousel("Moved twice")

        tapAction(activity, 1, "Move card to this device")
        assertTrue(dialogText("This card can't be moved to another device again yet. You can move it again in 30 days."))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aLinkedBankCardShowsInTheCarouselAsABankCard() {
        // No cards are issued, so the carousel can hold only the bank card linked below.
        signedInWith("bankcard@example.com")
        val account = backend.accounts.byEmail("bankcard@example.com")
        // The view model is built straight from its factory and talks to the stub server without
        // any screen.
        val viewModel = AddPaymentCardViewModelFactory(AddPaymentCardViewModel::class.java).create(AddPaymentCardViewModel::class.java)
        viewModel.linkCard(LinkCardRequest("5555555555554444", "555555", account.uuid(), "4444", "MASTERCARD", "09/29", "Bank card"))
        // The linked card must be on the server before the carousel loads its list.
        TestBackend.waitUntil("the linked card") { viewModel.linkCardLiveData.value != null }

        val activity = carousel("Bank card")
        // The mask joins the first six and last four digits passed in the request.
        assertTrue(activity.hasText("555555 •••• 4444"))
        assertTrue(activity.hasText("Credit card"))
    }

    @Test
    fun attachAPassToACardOfItsRiderType() {
        val (adult, reduced) = signedInWith("attach@example.com", Triple("Adult card", 1, "1"), Triple("Reduced card", 1, "2"))
        // Adds one unattached pass of fare category 1, the adult card's category.
        backend.fareMedia.addUnattachedPass(backend.accounts.byEmail("attach@example.com"), "Day pass", "2030-01-01T00:00:00Z", "1")

        val activity = start(UnattachedPassesActivity::class.java)
        val passes = activity.findViewById<ListView>(R.id.unattachedPassesList)
        // The list fills asynchronously, and its one row is the pass added above.
        TestBackend.waitUntil("the unattached pass") { passes.adapter?.count == 1 }
        // Selects the pass at position 0. The view argument may be null for an item click.
        passes.performItemClick(null, 0, 0)
        activity.findViewById<View>(R.id.attachToCardButton).performClick()
        TestBackend.waitUntil("the cards") { activity.findViewById<RecyclerView>(R.id.fareMediumList)?.adapter?.itemCount == 2 }
        val cards = activity.findViewById<RecyclerView>(R.id.fareMediumList)
        // A RecyclerView creates its child rows only on layout, so it is measured and laid out at
        // a fixed 480 by 600 before getChildAt can return the cards.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        cards.layout(0, 0, 480, 600)

        // The reduced-fare card is refused for an adult pass.
        cards.getChildAt(1).performClick()
        assertTrue(dialogText("This card can't hold these passes"))
        // Child 0 is the adult card. Its click opens a confirmation whose positive button does the
        // attach.
        cards.getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        TestBackend.waitUntil("the attached pass") { backend.fareMedia.passNames(adult) == listOf("Day pass") }
        // The refused card must stay without passes.
        assertEquals(emptyList<String>(), backend.fareMedia.passNames(reduced))
        TestBackend.waitUntil("the success state") { activity.hasText("The passes are on your card.") }
    }

    @Test
    fun linkAPhysicalCardFromTheAddButton() {
        signedInWith("link@example.com", Triple("Commute", 1, "1"))
        // A physical card on the server with the number and security code that the form enters
        // below.
        backend.fareMedia.printCard("8001 2345", "987", JsonObject().apply {
            addProperty("type", 1)
            addProperty("stored_value", 0)
        })
        val carousel = carousel("Commute")
        carousel.findViewById<View>(R.id.addCardFab).performClick()
        val intent = shadowOf(carousel).nextStartedActivity
        assertEquals(CreateOrLinkCardActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(CreateOrLinkCardActivity::class.java, intent).setup().also { launched += it }.get()
        // Page 1 of the pager holds the link form.
        activity.findViewById<ViewPager>(R.id.swipeToggleViewPager).currentItem = 1
        TestBackend.waitUntil("the link tab") {
            // The fragment can exist before its page is shown, so the check needs both the type
            // and a shown view.
            activity.supportFragmentManager.fragments.any { it is LinkExistingCardFragment && it.view?.isShown == true }
        }
        val form = activity.supportFragmentManager.fragments.filterIsInstance<LinkExistingCardFragment>().single().requireView()
        form.findViewById<EditText>(R.id.editTextCardNumber).setText("8001 2345")
        form.findViewById<EditText>(R.id.editTextSecurityCode).setText("987")
        form.findViewById<EditText>(R.id.editTextCardNickname).setText("Plastic")
        val link = form.findViewById<View>(R.id.linkExistingCardButton)
        // The button stays disabled until the form accepts the entered fields.
        TestBackend.waitUntil("the link button") { link.isEnabled }
        link.performClick()
        // Two records: the card issued at sign-in plus the linked one.
        TestBackend.waitUntil("the linked card") { backend.fareMedia.recordsOf(backend.accounts.byEmail("link@example.com")).size == 2 }
    }
}

/**
 * Matches any view whose text contains the given text, ignoring case as findViewsWithText does.
 * Only shown views count, so views on hidden pages and gone views never match.
 */
private fun View.hasText(text: String): Boolean {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.any { it.isShown }
}

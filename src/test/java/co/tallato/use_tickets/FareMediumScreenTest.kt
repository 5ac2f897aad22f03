/*
 * Exercises the fare-medium list of UseTicketsActivity against a test backend started once per
 * class. Two remote configs are set for the app's organization at start. Each test calls
 * signInWithCards, which creates a uniquely named account, issues its cards and signs in. It also
 * rewrites the stored SDK configuration so that each row shows a single nickname item. launch then
 * builds the activity, waits for the adapter count, and lays out the list so view holders exist.
 * Every launched controller is recorded so signOut can destroy them before the session is cleared,
 * which keeps activities from one test out of the next.
 */
package co.tallato.use_tickets

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.backend.BackendServer.APP_ORGANIZATION_UUID
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.config.Conf
import co.tallato.securityquestion.SecurityQuestionActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The launcher in fare-medium mode. A card's more-dots open its actions sheet; offline they
 * show the offline dialog and a blocked card gets the blocked dialog. Once the cards load,
 * a user without security questions is sent to set them; there the answers are saved for the
 * signed-in user (a blank answer is refused by the form). A card's barcode payload is drawn
 * and the screen goes to full brightness for the reader. With the organization's transfer
 * config and a card held elsewhere, the transfer button shows.
 */
@RunWith(RobolectricTestRunner::class)
class FareMediumScreenTest {

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = TestBackend.start()
            // Set before any test so the use screen's fare-media actions and card transfer are
            // switched on for the organization. Tests that depend on them still wait until the
            // SDK's remote-config helper reports them.
            backend.remoteConfigs.set(APP_ORGANIZATION_UUID, "show_fare_media_actions_on_use_screen", "true")
            backend.remoteConfigs.set(APP_ORGANIZATION_UUID, "is_card_transfer_enabled", "true")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            TestBackend.stop(backend)
        }
    }

    /**
     * Filled by launch and by the security-question test, and walked in signOut.
     */
    private val launched = mutableListOf<ActivityController<*>>()

    @After
    fun signOut() {
        // pause, stop, destroy takes each activity through the end of its lifecycle before the
        // session is cleared.
        launched.forEach { it.pause().stop().destroy() }
        TestBackend.signOut()
    }

    /**
     * Runs the tasks queued on the main looper, such as dialogs shown after a click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Signs a new user in with the given cards (nickname to state; held on this device unless
     * active is false; with their barcode payloads) and draws cards by nickname; the email.
     */
    private fun signInWithCards(vararg cards: Pair<String, Int>, active: Boolean = true, payloads: Map<String, String> = emptyMap()): String {
        // nanoTime gives each test's email a different value, so accounts created on the shared
        // backend do not clash.
        val email = "sheet${System.nanoTime()}@example.com"
        val account = backend.accounts.create(email, "correct horse", "Sheet", "Rider")
        cards.forEach { (nickname, state) ->
            backend.fareMedia.issue(account, JsonObject().apply {
                addProperty("nickname", nickname)
                addProperty("state", state)
                addProperty("active_fare_medium", active)
                // Only nicknames present in payloads get a barcode_payload; other cards are issued
                // without one.
                payloads[nickname]?.let { addProperty("barcode_payload", it) }
            })
        }
        val signIn = runBlocking {
            CustomerMobileApp.component.authenticationRemoteEntityStore()
                .getOauthToken(SignInRequestValue(hashMapOf("email" to email, "password" to "correct horse")))
        }
        // The assertion stops the test early if the token cannot be stored.
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), signIn.data.oauthToken))
        // The conf is round-tripped through the SDK's Gson into a JsonObject so one nested field
        // can be added, then parsed back into Conf and stored again.
        val conf = JsonParser.parseString(TallatoSDK.getGson().toJson(TallatoSDK.SDKUtility.getConf())).asJsonObject
        // Gives the row layout a single row holding the nickname, which the tests read from
        // tv_single_row_item to match rows to cards.
        conf.getAsJsonObject("organization").getAsJsonObject("pass_configuration").add(
            "fare_medium_view_row_configuration",
            JsonParser.parseString("""[{"single_item_row_type": {"item": "nickname", "row_number": 1}}]""")
        )
        TallatoSDK.SDKUtility.setConf(TallatoSDK.getGson().fromJson(conf, Conf::class.java))
        return email
    }

    private fun launch(count: Int): Pair<UseTicketsActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(UseTicketsActivity::class.java).setup().also { launched += it }.get()
        val cards = activity.findViewById<RecyclerView>(R.id.fare_medium_recycler_view)
        // Waits for exactly count items; with count 0 the wait ends as soon as the adapter is
        // empty.
        TestBackend.waitUntil("the cards") { cards.adapter!!.itemCount == count }
        // The RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        cards.layout(0, 0, 1080, 1920)
        return activity to cards
    }

    private fun moreDots(cards: RecyclerView, position: Int) {
        // Fails with a null pointer if the position has no bound view holder, so callers use it
        // only after launch has laid the list out.
        cards.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_single_row_more_dots).performClick()
        idle()
    }

    /**
     * Reads the message text of the most recent dialog; fails if that dialog has no
     * android.R.id.message view.
     */
    private fun latestMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun moreDotsOpenTheCardSheetUnlessOfflineOrBlocked() {
        signInWithCards("My card" to 1, "Lost card" to 2)
        // Waits for the config fetched from the backend to reach the SDK before the screen is
        // launched.
        TestBackend.waitUntil("the remote config") {
            TallatoSDK.SDKUtility.getRemoteConfigHelper()!!.isFareMediaActionsOnUseScreenEnabled(APP_ORGANIZATION_UUID, false)
        }
        val (activity, cards) = launch(2)
        // Rows are matched to cards by their shown nickname rather than by position, so the test
        // does not depend on the order the list uses.
        val names = (0 until 2).map { cards.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_single_row_item).text.toString() }

        moreDots(cards, names.indexOf("My card"))
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertEquals("My card", sheet.findViewById<TextView>(R.id.tv_fare_medium_actions_title)!!.text.toString())
        sheet.dismiss()

        moreDots(cards, names.indexOf("Lost card"))
        // The card issued with state 2 gets the blocked dialog instead of the actions sheet.
        assertEquals(activity.getString(R.string.fare_medium_your_card_is_blocked_body), latestMessage())

        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Marks the shadow network as a disconnected Wi-Fi connection. The broadcast after it lets
        // the screen pick up the change before the next tap.
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        )
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        moreDots(cards, names.indexOf("My card"))
        assertEquals(activity.getString(R.string.you_are_offline_body), latestMessage())
    }

    @Test
    fun aUserWithoutSecurityQuestionsIsSentToSetThem() {
        signInWithCards("My card" to 1)
        // With the flag true, the launcher starts nothing, which the assertion after launch
        // checks.
        TallatoSDK.SDKUtility.setIsUserUpdatedSecurityQuestions(true)
        val (answered, _) = launch(1)
        assertNull(shadowOf(answered).nextStartedActivity)

        TallatoSDK.SDKUtility.setIsUserUpdatedSecurityQuestions(false)
        val (unanswered, _) = launch(1)
        // peek leaves the started intent in place; here only its target class is checked.
        TestBackend.waitUntil("the security questions screen") {
            shadowOf(unanswered).peekNextStartedActivity()?.component?.className == SecurityQuestionActivity::class.java.name
        }
    }

    @Test
    fun anUnansweredUserAnswersTheEnforcedQuestionsAndTheServerHasThem() {
        val email = signInWithCards("My card" to 1)
        TallatoSDK.SDKUtility.setIsUserUpdatedSecurityQuestions(false)
        val (launcher, _) = launch(1)
        TestBackend.waitUntil("the security questions screen") {
            shadowOf(launcher).peekNextStartedActivity()?.component?.className == SecurityQuestionActivity::class.java.name
        }
        // nextStartedActivity takes the intent the launcher started, so SecurityQuestionActivity
        // is built with whatever extras the launcher put in it.
        val questions = Robolectric.buildActivity(SecurityQuestionActivity::class.java, shadowOf(launcher).nextStartedActivity)
            .setup().also { launched += it }.get()
        val rows = questions.findViewById<RecyclerView>(R.id.securityQuestionRecyclerView)
        // The server offers two questions. The rows are then measured with unspecified specs and
        // laid out 4000 tall so both view holders exist.
        TestBackend.waitUntil("the server's questions") { rows.adapter?.itemCount == 2 }
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 4000)
        fun answer(row: Int) = rows.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextInputLayout>(R.id.securityAnswerInputLayout)

        questions.findViewById<Button>(R.id.submitButton).performClick()
        idle()
        // Laid out again after the refused submit, since the error is read from the view holder at
        // row 0.
        rows.layout(0, 0, 1080, 4000)
        assertEquals(questions.getString(R.string.security_question_answer_required), answer(0).error)
        // The server holds no answers for this email after the refused submit.
        assertNull(backend.registrations.securityAnswers(email))

        answer(0).editText!!.setText("Rex")
        answer(1).editText!!.setText("Springfield")
        questions.findViewById<Button>(R.id.submitButton).performClick()
        // The screen finishing marks the save as done. After that, the server holds both answers
        // in the order typed, and the SDK flag is true.
        TestBackend.waitUntil("the saved answers") { questions.isFinishing }
        assertEquals(listOf("Rex", "Springfield"), backend.registrations.securityAnswers(email)!!.map { it.asJsonObject.get("answer").asString })
        assertTrue(TallatoSDK.SDKUtility.getIsUserUpdatedSecurityQuestions())
    }

    @Test
    fun aCardsBarcodeIsDrawnAndRaisesTheBrightness() {
        // Only My card gets a barcode payload; Plain card is the control whose barcode view stays
        // gone.
        signInWithCards("My card" to 1, "Plain card" to 1, payloads = mapOf("My card" to "TALLATO-1234"))
        val (activity, cards) = launch(2)
        val rows = (0 until 2).associate {
            val row = cards.findViewHolderForAdapterPosition(it)!!.itemView
            row.findViewById<TextView>(R.id.tv_single_row_item).text.toString() to row.findViewById<ImageView>(R.id.iv_single_row_barcode)
        }

        // The drawable and the brightness are polled rather than read once, because both are set
        // after the rows bind.
        TestBackend.waitUntil("the barcode") { rows.getValue("My card").drawable != null }
        // 1f is the window's full-brightness value.
        TestBackend.waitUntil("full brightness") { activity.window.attributes.screenBrightness == 1f }
        assertEquals(View.GONE, rows.getValue("Plain card").visibility)
    }

    @Test
    fun aCardHeldElsewhereOffersItsTransfer() {
        // active = false issues the card as held elsewhere.
        signInWithCards("Old phone" to 1, active = false)
        TestBackend.waitUntil("the remote config") {
            TallatoSDK.SDKUtility.getRemoteConfigHelper()!!.isTransferVirtualCardEnabled(APP_ORGANIZATION_UUID)
        }
        // The list waits for 0 items: the card held elsewhere is not listed, yet the transfer
        // button must still become visible.
        val (activity, _) = launch(0)

        TestBackend.waitUntil("the transfer button") { activity.findViewById<View>(R.id.transferVirtualCardButton).visibility == View.VISIBLE }
    }
}

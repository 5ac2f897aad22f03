/*
 * Tests sign-up from the sign-in screen's link, against a test backend shared by the class.
 * openSignUp waits until the server's form has five rows: four inputs, then the submit button.
 * fill types values into the rows in order, and submit lays out the list and clicks the button
 * row. One test shows a missing last name is refused without creating the account, then completes
 * the field and expects the new user signed in. The other turns on security questions, answers
 * them in SecurityQuestionActivity and returns its result, then checks that two answers were
 * stored and the after-sign-in check has nothing to ask.
 */
package co.tallato.authentication

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.config.Conf
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.securityquestion.UserSecurityQuestionChecker
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sign-up and its security questions from the sign-in screen's sign-up link: the server's form opens the account
 * and signs it in (a required field left empty is refused first); with security questions on, the
 * answers go with the sign-up and satisfy the after-sign-in check.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    private val screens = AuthScreens()

    @Before
    fun signedOutWithNothingCached() = screens.isolate()

    @After
    fun signOut() = screens.isolate()

    private fun openSignUp(): Pair<AuthenticationActivity, RecyclerView> {
        val activity = screens.launch()
        activity.findViewById<View>(R.id.signUpTextView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val form = activity.findViewById<RecyclerView>(R.id.recyclerViewSignUp)
        // Five rows are expected: the four inputs filled below, then the button at position 4.
        TestBackend.waitUntil("the server's form") { form.adapter?.itemCount == 5 }
        return activity to form
    }

    /**
     * Values go to rows 0 onward, so their order must match the form: email, password, first name,
     * last name.
     */
    private fun fill(form: RecyclerView, vararg values: String) =
        values.forEachIndexed { i, value -> screens.formInput(form, i).setText(value) }

    private fun submit(form: RecyclerView) {
        // Fetching row 0 runs the measure and layout inside formInput, so the button row at
        // position 4 has a view holder to click.
        screens.formInput(form, 0)
        form.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<Button>(R.id.formlyButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signUpCreatesTheAccountAndSignsInOnlyWithEveryRequiredField() {
        val (_, form) = openSignUp()

        // The last name is left empty so that the required-field check refuses this submit.
        fill(form, "new@example.com", "long enough", "New", "")
        submit(form)
        val lastName = form.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextInputLayout>(R.id.formlyInputTextInput)
        assertNotNull(lastName.error)
        // No account exists after the refused submit, so the form stopped it before any sign-up
        // reached the server.
        assertNull(server.accounts.byEmail("new@example.com"))

        // Only row 3 is filled now; the other rows keep their text from the first attempt.
        screens.formInput(form, 3).setText("Rider")
        submit(form)

        TestBackend.waitUntil("the new account signed in") {
            TallatoSDK.isLoggedIn() && TallatoSDK.SDKUtility.getUserInfo()?.email == "new@example.com"
        }
        assertEquals("Rider", server.accounts.byEmail("new@example.com")!!.user.get("last_name").asString)
    }

    @Test
    fun securityQuestionsAnsweredAtSignUpSatisfyTheAfterSignInCheck() {
        // The config makes a round trip through Gson as JSON. This lets one nested field,
        // organization.security_question, be added without building a Conf by hand.
        val conf = JsonParser.parseString(TallatoSDK.getGson().toJson(TallatoSDK.SDKUtility.getConf())).asJsonObject
        conf.getAsJsonObject("organization").add("security_question", JsonParser.parseString("""{"is_enabled": true}"""))
        TallatoSDK.SDKUtility.setConf(TallatoSDK.getGson().fromJson(conf, Conf::class.java))
        val (activity, form) = openSignUp()
        fill(form, "asks@example.com", "long enough", "Sec", "Questions")
        submit(form)

        // With security questions on, the submit starts SecurityQuestionActivity for a result.
        val questionsIntent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SecurityQuestionActivity::class.java.name, questionsIntent.intent.component!!.className)
        val questions = Robolectric.buildActivity(SecurityQuestionActivity::class.java, questionsIntent.intent).setup().get()
        val rows = questions.findViewById<RecyclerView>(R.id.securityQuestionRecyclerView)
        TestBackend.waitUntil("the server's questions") { rows.adapter?.itemCount == 2 }
        // A tall layout makes both question rows bind to view holders before they are read.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 4000)
        listOf("Rex", "Springfield").forEachIndexed { row, answer ->
            val item = rows.findViewHolderForAdapterPosition(row)!!.itemView
            // Row i picks question i in its spinner, so the two answers go to different questions.
            item.findViewById<Spinner>(R.id.securityQuestionSpinner).setSelection(row)
            item.findViewById<TextInputLayout>(R.id.securityAnswerInputLayout).editText!!.setText(answer)
        }
        questions.findViewById<Button>(R.id.submitButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(questions).resultCode)
        // The result is handed back by hand. The wait that follows expects the sign-up to finish
        // once the sign-in screen receives it.
        shadowOf(activity).receiveResult(questionsIntent.intent, Activity.RESULT_OK, shadowOf(questions).resultIntent)

        TestBackend.waitUntil("the new account signed in") { TallatoSDK.SDKUtility.getUserInfo()?.email == "asks@example.com" }
        assertEquals(2, server.registrations.securityAnswers("asks@example.com")!!.size())
        var asked = false
        // The block must not run: with two answers stored, the check has nothing to ask for.
        UserSecurityQuestionChecker().checkIfEmpty { asked = true }
        assertFalse(asked)
    }

    companion object {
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

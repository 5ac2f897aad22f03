/*
 * Tests adding and linking payment cards for one account, which is created once per class on the
 * test backend. Before each test, the SDK conf is rebuilt with isV2PaymentMethodsEnabled set on
 * the organization, the account's token is stored, and a fresh AddPaymentCardViewModel is made
 * through its factory. The view-model tests poll the returned LiveData until it leaves Loading, or
 * poll linkCardLiveData until it is non-null, and compare the result with what the server
 * recorded. The last test drives the card form's fields directly: it checks the inline errors,
 * then waits for the save button to enable and the activity to finish.
 */
package co.tallato.add_payment_card

import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.payments.LinkCardRequest
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.config.Conf
import co.tallato.sdk.model.payment_methods.PaymentMethods
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Adding a card and linking a bank card through AddPaymentCardViewModel as AddPaymentCardFragment gets it from the
 * Dagger graph, and adding a card through the card form itself, signed in against the backend replacement, with V2 payment methods on.
 */
@RunWith(RobolectricTestRunner::class)
class AddPaymentCardViewModelTest {

    private val account = backend.accounts.byEmail("payer@example.com")
    private lateinit var viewModel: AddPaymentCardViewModel

    @Before
    fun signInWithV2PaymentMethods() {
        val conf = TallatoSDK.SDKUtility.getConf()
        val organization = conf.organization.copy(isV2PaymentMethodsEnabled = true)
        // Only the organization's flag changes; domain, clients and configuration are carried over
        // from the current conf.
        TallatoSDK.SDKUtility.setConf(Conf(domain = conf.domain, organization = organization, clients = conf.clients, configuration = conf.configuration))
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))
        viewModel = AddPaymentCardViewModelFactory(AddPaymentCardViewModel::class.java)
            .create(AddPaymentCardViewModel::class.java)
    }

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    /**
     * Every field but the number is fixed, so the tests differ only in the card. Expiry month "07"
     * and year "2030" come back from the server as "07/30".
     */
    private fun addCard(number: String) = viewModel.addCard(
        number, "07", "2030", "123", "77002", "1 Main St", "Work card", "Pat", "Payer", "Houston",
        "US", "TX", "payer@example.com", false
    )

    @Test
    fun addedCardIsAmongThePaymentMethods() {
        val result = addCard("4111111111111111")

        // The result starts as Loading, so the test polls until it turns into Success or Failure.
        TestBackend.waitUntil("the saved card") { result.value !is Result.Loading }
        val cards = (result.value as Result.Success<PaymentMethods>).data.cards!!
        // The saved card's last four digits come from the number: 4111111111111111 gives "1111".
        assertEquals(listOf("1111"), cards.map { it.lastFour })
        assertEquals("Work card", cards[0].nickname)
        assertEquals("07/30", cards[0].expirationDate)
        assertEquals(listOf("1111"), backend.paymentMethods.cardsOf(account).map { it.get("last_four").asString })
    }

    @Test
    fun rejectedCardEndsInFailureWithTheServerCode() {
        // This number differs from the accepted one only in its last digit, so it fails the Luhn
        // check that PaymentCardTest covers.
        val result = addCard("4111111111111112")

        TestBackend.waitUntil("the answer") { result.value !is Result.Loading }
        // The server's 400 arrives as the single bmError of the Failure.
        assertEquals(400, (result.value as Result.Failure).bmError.single().code)
        // The rejected card must not be stored on the server.
        assertFalse(backend.paymentMethods.cardsOf(account).any { it.get("last_four").asString == "1112" })
    }

    @Test
    fun linkedBankCardSetsLinkCardLiveData() {
        viewModel.linkCard(
            LinkCardRequest("5555555555554444", "555555", account.uuid(), "4444", "MASTERCARD", "09/29", "Bank card")
        )

        // linkCardLiveData stays null until the link call returns.
        TestBackend.waitUntil("the linked card") { viewModel.linkCardLiveData.value != null }
        assertEquals(listOf("4444"), backend.paymentMethods.linkedCardsOf(account).map { it.get("last_four").asString })
    }

    @Test
    fun cardFormFlagsBadFieldsThenSavesTheCard() {
        val activity = Robolectric.buildActivity(AddPaymentCardActivity::class.java).setup().get()
        fun field(id: Int) = activity.findViewById<TextInputEditText>(id)
        fun error(id: Int) = activity.findViewById<TextInputLayout>(id).error?.toString()

        field(R.id.editTextCard).setText("4111111111111112")
        // The expiration field formats "0120" into "01/20" as it is set, and the assertions below
        // expect that date to be rejected.
        field(R.id.editTextExpiration).setText("0120")
        field(R.id.editTextCVV).setText("12")
        // The security-code error is shown only when the field loses focus, so the test calls the
        // focus listener directly with hasFocus false.
        field(R.id.editTextCVV).onFocusChangeListener.onFocusChange(field(R.id.editTextCVV), false)
        assertEquals("Enter a valid card number", error(R.id.textInputLayoutCard))
        assertEquals("01/20", field(R.id.editTextExpiration).text.toString())
        assertEquals("Enter a valid expiration date", error(R.id.textInputLayoutExpiration))
        assertEquals("Enter a valid security code", error(R.id.textInputLayoutCVV))

        // A number with spaces is accepted, and the card error clears.
        field(R.id.editTextCard).setText("4012 8888 8888 1881")
        field(R.id.editTextExpiration).setText("1230")
        field(R.id.editTextCVV).setText("123")
        field(R.id.editTextZipCode).setText("77002")
        field(R.id.editTextAddress).setText("1 Main St")
        assertEquals(null, error(R.id.textInputLayoutCard))
        // The save button enables only after the form has rechecked the fields, so the test polls
        // for it.
        TestBackend.waitUntil("the enabled save button") { activity.findViewById<Button>(R.id.buttonSave).isEnabled }
        activity.findViewById<Button>(R.id.buttonSave).performClick()

        TestBackend.waitUntil("the saved card") { activity.isFinishing }
        // On a successful save, the activity finishes with result code 700.
        assertEquals(700, shadowOf(activity).resultCode)
        // The account is shared by all tests in the class, so the newest card is read with last().
        assertEquals("1881", backend.paymentMethods.cardsOf(account).last().get("last_four").asString)
    }

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = TestBackend.start()
            // The only account used by these tests; each test adds to or reads from it.
            backend.accounts.create("payer@example.com", "secret", "Pat", "Payer")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(backend)
    }
}

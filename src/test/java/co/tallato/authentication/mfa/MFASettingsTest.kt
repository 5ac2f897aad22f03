/*
 * Drives the two-factor settings activity under Robolectric against a backend started once for the
 * class. Each test creates and signs in an account through signIn, builds the activity, and then
 * steps through its fragments with waitFor. The verification key is read from the activity's view
 * model, so a code must already have been requested before codeSentFor is called. Results are
 * checked in two places: the backend's user record and the SDK's cached user info. The @After
 * sign-out keeps one test's session out of the next.
 */
package co.tallato.authentication.mfa

import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import com.google.android.material.textfield.TextInputLayout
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

/**
 * The two-factor settings screen (STATUS) turns two-factor sign-in on with a code sent to
 * the entered number, and off with a code sent to the stored one; a wrong code is refused inline.
 */
@RunWith(RobolectricTestRunner::class)
class MFASettingsTest {

    /**
     * Creates the account and, when a mobile is given, sets the number and enrollment status 1 on
     * the backend record before logging in, so the user info the SDK loads carries them. The login
     * completes asynchronously. The wait needs both the completion flag and the cached email to
     * match, which shows that this account's user info has arrived.
     */
    private fun signIn(email: String, enrolledMobile: String?): co.tallato.backend.Accounts.Account {
        val account = backend.accounts.create(email, "secret", "Tia", "Factor")
        if (enrolledMobile != null) {
            account.user.addProperty("mobile", enrolledMobile)
            account.user.addProperty("mfa_enrollment_status", 1)
        }
        var signedIn = false
        TallatoSDK.doLogin(backend.accounts.issueToken(account)).subscribe({ signedIn = true }, { throw it })
        TestBackend.waitUntil("the signed-in user") { signedIn && TallatoSDK.SDKUtility.getUserInfo()?.email == email }
        return account
    }

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    /**
     * The fragment currently in the activity's container, or null before any is added.
     */
    private fun MultiFactorAuthenticationActivity.screen(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Polls until the container holds an F whose view already exists, so callers can use
     * requireView on the result. A fragment that was added but whose view is not yet created does
     * not pass. The type name labels the wait.
     */
    private inline fun <reified F : Fragment> MultiFactorAuthenticationActivity.waitFor(): F {
        TestBackend.waitUntil(F::class.java.simpleName) { screen() is F && screen()!!.view != null }
        return screen() as F
    }

    /**
     * Fills the PIN field and submits it with the positive button, as a user would.
     */
    private fun MFAVerificationFragment.enter(code: String) {
        requireView().findViewById<EditText>(R.id.editTextPin).setText(code)
        requireView().findViewById<Button>(R.id.positiveButton).performClick()
    }

    /**
     * The backend's enrollment flag for the account. The tests expect 1 while enrolled and 0 after
     * disabling.
     */
    private fun enrollment(account: co.tallato.backend.Accounts.Account) =
        account.user.get("mfa_enrollment_status").asInt

    @Test
    fun enablingSendsACodeToTheEnteredNumber() {
        val account = signIn("enable@example.com", null)
        val activity = Robolectric.buildActivity(MultiFactorAuthenticationActivity::class.java).setup().get()

        val status = activity.waitFor<MFAStatusFragment>()
        val switch = status.requireView().findViewById<SwitchCompat>(R.id.switchCompat)
        // A new account has no enrollment, so the switch starts off. Clicking it leads to the type
        // selection screen.
        assertFalse(switch.isChecked)
        switch.performClick()
        val selection = activity.waitFor<MFATypeSelectionFragment>()
        // The ten digits are entered without a country prefix. The stored number is later expected
        // as +15551234567, with +1 added.
        selection.requireView().findViewById<EditText>(R.id.editTextMobile).setText("5551234567")
        selection.requireView().findViewById<Button>(R.id.positiveButton).performClick()
        val verification = activity.waitFor<MFAVerificationFragment>()
        // The backend returns the code it sent for the view model's current verification key.
        verification.enter(backend.twoFactor.codeSentFor(activity.viewModel.verificationKey))

        // The server's enrollment can lag the submit, so it is waited for. The SDK's cached status
        // is waited for separately.
        TestBackend.waitUntil("enrollment") { enrollment(account) == 1 }
        assertEquals("+15551234567", account.user.get("mobile").asString)
        TestBackend.waitUntil("the stored status") { TallatoSDK.SDKUtility.getUserInfo()?.mfaEnrollmentStatus == 1 }
    }

    @Test
    fun disablingNeedsTheCodeSentToTheStoredNumber() {
        val account = signIn("disable@example.com", "+15550001111")
        val activity = Robolectric.buildActivity(MultiFactorAuthenticationActivity::class.java).setup().get()

        val status = activity.waitFor<MFAStatusFragment>()
        val switch = status.requireView().findViewById<SwitchCompat>(R.id.switchCompat)
        // The account was created enrolled, so the switch starts checked, and clicking it opens
        // the disable confirmation.
        assertTrue(switch.isChecked)
        switch.performClick()
        val disable = activity.waitFor<MFAEnrollmentFragment>()
        // Confirming asks for a code, which goes to the number already stored rather than to one
        // typed here.
        disable.binding.btnContainer.positiveButton.performClick()
        val verification = activity.waitFor<MFAVerificationFragment>()
        val code = backend.twoFactor.codeSentFor(activity.viewModel.verificationKey)

        // Raises each digit by one and wraps 9 to 0, so every digit differs from the sent code.
        // For example, 905 becomes 016.
        verification.enter(code.map { if (it == '9') '0' else it + 1 }.joinToString(""))
        TestBackend.waitUntil("the inline error") { verification.binding.pinInputLayout.error != null }
        // The refusal shows as the PIN layout's error text and leaves the server's enrollment at
        // 1.
        assertEquals(activity.getString(R.string.two_factor_auth_incorrect_verification_code), verification.binding.pinInputLayout.error)
        assertEquals(1, enrollment(account))

        // The same screen then accepts the correct code without a new one being requested.
        verification.enter(code)
        TestBackend.waitUntil("disabled") { enrollment(account) == 0 }
        TestBackend.waitUntil("the stored status") { TallatoSDK.SDKUtility.getUserInfo()?.mfaEnrollmentStatus == 0 }
    }

    companion object {
        /**
         * Shared by every test in the class and assigned in startBackend before any of them runs.
         */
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

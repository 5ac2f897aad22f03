package co.tallato.authentication

import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.authentication.signin.SignInViewModel
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.User
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Email/password sign-in through SignInViewModel as SignInFragment gets it (appComponent.getSignInViewModel()):
 * a wrong password raises the wrong-credentials flag, the right one ends signed in.
 */
@RunWith(RobolectricTestRunner::class)
class SignInViewModelTest {

    private val viewModel: SignInViewModel = CustomerMobileApp.appComponent.getSignInViewModel()

    private fun signIn(password: String) {
        // Only the email and password are given. The other arguments are null, and the analytics
        // adapter comes from the app's component.
        viewModel.getOauthToken(
            null, "vm@example.com", password, null, null, null,
            CustomerMobileApp.component.getAnalyticsPlatformAdapter()
        )
    }

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    @Test
    fun wrongPasswordRaisesTheWrongCredentialsFlag() {
        signIn("wrong")

        // Loading turning false marks the answer's arrival. After that, the wrong-credentials flag
        // must be true and no general error may have been posted.
        TestBackend.waitUntil("the sign-in answer") { viewModel.loadingLiveData.value == false }
        assertEquals(true, viewModel.invalidUserNamePasswordLiveData.value)
        assertNull(viewModel.errorLiveData.value)
        assertFalse(TallatoSDK.isLoggedIn())
    }

    @Test
    fun rightPasswordEndsSignedIn() {
        signIn("secret")

        TestBackend.waitUntil("the signed-in user") { viewModel.signInSuccessLiveData.value != null }
        val user: User = viewModel.signInSuccessLiveData.value!!
        assertEquals("vm@example.com", user.email)
        // Zero is the enrollment status this test expects for the account seeded in startBackend.
        assertEquals(0, user.mfaEnrollmentStatus)
        assertTrue(TallatoSDK.isLoggedIn())
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = TestBackend.start()
            // Created once for the class, so both tests sign in to the same account. The wrong
            // password leaves the account unchanged for the other test.
            server.accounts.create("vm@example.com", "secret", "Vera", "Model")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(server)
    }
}

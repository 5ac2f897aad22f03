package co.tallato.authentication

import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.interactor.authentication.GetOAuthTokenUseCase
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.authentication.SignInResponse
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Result
import co.tallato.sdk.TallatoSDK
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * AUTH-1 against the backend: a wrong password answers 401 (the wrong-credentials case), the
 * right one gives a token that TallatoSDK.doLogin signs in with.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTokenTest {

    private fun signIn(password: String): Result<SignInResponse> {
        val useCase = GetOAuthTokenUseCase(CustomerMobileApp.component.authenticationRemoteEntityStore(), BmErrorHandler())
        return runBlocking {
            useCase(SignInRequestValue(hashMapOf("email" to "rider@example.com", "password" to password)))
        }
    }

    @Test
    fun wrongPasswordIsRefusedWith401() {
        val result = signIn("wrong")

        assertEquals(401, (result as Result.Failure).bmError.first().code)
        assertFalse(TallatoSDK.isLoggedIn())
    }

    @Test
    fun rightPasswordSignsIn() {
        val token = (signIn("secret") as Result.Success).data!!.oauthToken!!
        var user: String? = null

        TallatoSDK.doLogin(token).subscribe({ user = TallatoSDK.SDKUtility.getUserInfo()?.email }, { throw it })

        TestBackend.waitUntil("the signed-in user") { user != null }
        assertEquals("rider@example.com", user)
        assertTrue(TallatoSDK.isLoggedIn())
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = TestBackend.start()
            server.accounts.create("rider@example.com", "secret", "Ada", "Rider")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(server)
    }
}

/*
 * Signs in through the app's authentication store against a backend started once for the class.
 * The account is flagged enrolled with status 1 before the first request. The first call returns a
 * verification key and user uuid instead of a token, and both later calls repeat them. The backend
 * then supplies the code it sent for that key. Success is checked by the backend recognising the
 * returned auth token.
 */
package co.tallato.data

import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.authentication.mfa.MFAValidateRequest
import co.tallato.domain.model.common.BMError
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Two-factor sign-in through the account API: an enrolled user gets a verification key instead of
 * a token, a wrong code is refused, and the code sent to the phone gives the token.
 */
@RunWith(RobolectricTestRunner::class)
class TwoFactorSignInTest {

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

    @Test
    fun enrolledUserSignsInWithTheCodeSentToThePhone() {
        val account = backend.accounts.create("mfa@example.com", "correct horse", "Mo", "Rider")
        account.user.addProperty("mfa_enrollment_status", 1)
        val store = CustomerMobileApp.component.authenticationRemoteEntityStore()

        val signIn = runBlocking {
            store.getOauthToken(SignInRequestValue(hashMapOf("email" to "mfa@example.com", "password" to "correct horse")))
        }
        // For the enrolled account the reply has a null token. The key from mfaConfig ties the
        // later code checks to this sign-in.
        assertNull(signIn.data.oauthToken)
        val key = signIn.data.mfaConfig.verificationKey
        val userUuid = signIn.data.user?.uuid

        // A code that was not sent is refused, and the server's error code and message arrive as a
        // BMError.
        val wrong = runBlocking { store.signIn2FA(MFAValidateRequest(key, "000000x", userUuid, retryWithCall = true)) }
        assertEquals(BMError(915105, "The code is not valid"), wrong.getErrorIfAny())

        val code = backend.twoFactor.codeSentFor(key)
        val right = runBlocking { store.signIn2FA(MFAValidateRequest(key, code, userUuid, retryWithCall = true)) }
        assertNull(right.getErrorIfAny())
        // A non-null account for the returned token shows the backend accepts it.
        assertNotNull(backend.accounts.forToken(right.data.authToken))
    }
}

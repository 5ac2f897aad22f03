package co.tallato.data

import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.error.TallatoException
import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.common.BMError
import co.tallato.sdk.TallatoSDK
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The data layer as the app wires it (CustomerMobileApp's Dagger graph): real Retrofit calls to
 * the backend replacement, the SQLCipher cache, and the server's error envelope as the caller
 * sees it.
 */
@RunWith(RobolectricTestRunner::class)
class FareMediumRepositoryTest {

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

    private lateinit var app: CustomerMobileApp
    private lateinit var email: String

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as CustomerMobileApp
        email = "rider${System.nanoTime()}@example.com"
        backend.accounts.create(email, "correct horse", "Ada", "Rider")
    }

    /** Signs in through the account API and keeps the token in the SDK, as the sign-in screen does. */
    private fun signIn(): String {
        val store = CustomerMobileApp.component.authenticationRemoteEntityStore()
        val reply = runBlocking {
            store.getOauthToken(SignInRequestValue(hashMapOf("email" to email, "password" to "correct horse")))
        }
        assertNull(reply.getErrorIfAny())
        val token = reply.data.oauthToken!!
        assertTrue(TallatoSDK.SDKUtility.setAuthToken(app, token))
        return token
    }

    private fun card(nickname: String, storedValue: Int) = JsonObject().apply {
        addProperty("nickname", nickname)
        addProperty("type", 220)
        addProperty("stored_value", storedValue)
    }

    @Test
    fun fareMediaComeFromTheServerAndStayInTheCache() {
        signIn()
        val account = backend.accounts.byEmail(email)
        val uuid = backend.fareMedia.issue(account, card("Commute", 1500))
        backend.fareMedia.addPass(uuid, "Monthly pass", "2030-01-31T23:59:59.000Z")
        val repository = CustomerMobileApp.component.fareMediumRepository()

        val fromServer = repository.getFareMediums(false, emptyMap()).toBlocking().first()
        assertEquals(listOf(uuid), fromServer.map { it.uuid })
        assertEquals("Commute", fromServer[0].nickname)
        assertEquals(1500, fromServer[0].storedValue)

        val contents = repository.getFareMediumContents(uuid, false).toBlocking().first()
        assertEquals("1500", contents.storedValue)
        assertEquals(listOf("Monthly pass"), contents.fares.map { it.name })

        // The cache answers when the caller asks for local data (as when offline).
        val cached = repository.getFareMediums(true, emptyMap()).toBlocking().first()
        assertEquals(listOf("Commute"), cached.map { it.nickname })
        val cachedContents = repository.getFareMediumContents(uuid, true).toBlocking().first()
        assertTrue(cachedContents.isFromLocal)
        assertEquals(listOf("Monthly pass"), cachedContents.fares.map { it.name })
    }

    @Test
    fun serverErrorsReachTheCallerAsBMErrors() {
        signIn()
        val account = backend.accounts.byEmail(email)
        val from = backend.fareMedia.issue(account, card("Low", 300))
        val to = backend.fareMedia.issue(account, card("Other", 0))
        val repository = CustomerMobileApp.component.fareMediumRepository()

        // A suspend call hands the envelope on: its first error is what the use case reports.
        val reply = runBlocking { repository.transferBalance(TransferBalanceRequestData(from, to, 500, false)) }
        assertEquals(BMError(409, "Insufficient balance"), reply.getErrorIfAny())
        assertEquals(300, backend.fareMedia.record(from).get("stored_value").asInt)

        // An Rx call fails with the error, which BMError.fromThrowable keeps.
        try {
            repository.getFareMediumContents("no-such-card", false).toBlocking().first()
            fail("expected the server's error")
        } catch (e: TallatoException) {
            assertEquals(BMError(404, "Fare medium not found"), BMError.fromThrowable(e))
        }

        // A wrong password is the 401 that the sign-in screen shows as bad credentials.
        val store = CustomerMobileApp.component.authenticationRemoteEntityStore()
        val signIn = runBlocking {
            store.getOauthToken(SignInRequestValue(hashMapOf("email" to email, "password" to "wrong")))
        }
        assertEquals(BMError(401, "Invalid email or password"), signIn.getErrorIfAny())
    }
}

/*
 * Checks that TallatoSDK.updateUserLocaleInfo writes the device locale to the user's backend
 * record and sets the SDK's sent flag. It also checks that a refused update leaves the flag unset
 * and does not sign the user out. One account is created for the whole class. Each test signs in
 * with a fresh token for that account and loads the user info before it asks for the locale
 * update.
 */
package co.tallato.sdk

import co.tallato.TestBackend
import co.tallato.backend.Accounts
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK.SDKUtility
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The signed-in user's record gets the device locale when conf.json asks for it.
 */
@RunWith(RobolectricTestRunner::class)
class LocaleSyncTest {

    private fun signIn(): String {
        // A new token is issued for the shared account on every call, so ending one test's session
        // leaves the other test's token alone.
        val token = server.accounts.issueToken(account)
        TestBackend.waitUntil("the start path") { SDKUtility.getAppVersion() != null }
        SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), token)
        // Blocks until the user info has been fetched, so the locale update runs for a loaded
        // user.
        TallatoSDK.updateUserInfoDatabase().toBlocking().single()
        // The token is returned so that a test can end this session on the backend.
        return token
    }

    @Test
    fun localeIsSentToTheUserRecord() {
        signIn()

        TallatoSDK.updateUserLocaleInfo()

        TestBackend.waitUntil("the locale on the user record") { account.user.has("locale") }
        assertEquals("en-US", account.user["locale"].asString)
        TestBackend.waitUntil("the sent flag") { SDKUtility.isLocaleSent() }
    }

    @Test
    fun refusedUpdateLeavesTheLocaleUnsent() {
        val token = signIn()
        // Ending the session makes the backend refuse the PUT. The earlier PUT count is taken so
        // the wait below sees this test's own request.
        server.accounts.endSession(token)
        val before = server.router.requests().count { it == "PUT /api/users/self" }

        TallatoSDK.updateUserLocaleInfo()

        TestBackend.waitUntil("the update request") { server.router.requests().count { it == "PUT /api/users/self" } > before }
        assertFalse(SDKUtility.isLocaleSent())
        // A refused locale update keeps the user signed in.
        assertTrue(TallatoSDK.isLoggedIn())
    }

    companion object {
        private lateinit var server: BackendServer
        private lateinit var account: Accounts.Account

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = TestBackend.start()
            account = server.accounts.create("rider@example.com", "secret", "Ada", "Rider")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.stop()
    }
}

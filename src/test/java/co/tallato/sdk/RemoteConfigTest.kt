/*
 * Checks how RemoteConfigUpdater replaces default feature flags with the server's, read here
 * through the allowed card transfer count: 3 by default and 5 on the server. Each test first waits
 * for the start path to store the defaults. It then registers the client and runs its own updater
 * to completion. The @After removes the client again and resets the backend clock, so the next
 * test's start path again ends with only the defaults.
 */
package co.tallato.sdk

import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.backend.BackendServer.APP_CLIENT_ID
import co.tallato.backend.BackendServer.APP_ORGANIZATION_UUID
import co.tallato.sdk.TallatoSDK.SDKUtility
import co.tallato.sdk.remote_config.RemoteConfigUpdater
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Remote feature flags start from default_org_config.json and take the server's rows;
 * a reply whose server_time is more than 5 minutes off is refused (122). The app's client is
 * unknown to the backend at start, so the start's own fetch gets an error and only the defaults
 * are stored.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    /**
     * Reads the allowed transfer count for the app's organization from the SDK's remote config
     * helper.
     */
    private fun transferCount() = SDKUtility.getRemoteConfigHelper().getMaxTransferCount(APP_ORGANIZATION_UUID)

    private fun fetchFromServer(): RemoteConfigUpdater {
        // The client is registered first, because it was removed at class start. join waits for
        // the whole update, so the assertions after this call see its result.
        server.clients.register(APP_CLIENT_ID, APP_ORGANIZATION_UUID)
        val updater = RemoteConfigUpdater(SDKUtility.getSdkComponent(), APP_CLIENT_ID, null)
        runBlocking { updater.updateConfig().join() }
        return updater
    }

    @After
    fun resetBackend() {
        server.clients.remove(APP_CLIENT_ID)
        server.clock.setOffset(Duration.ZERO)
    }

    @Test
    fun defaultsServeUntilTheServerAnswersThenTheServerWins() {
        TestBackend.waitUntil("the default rows") { transferCount() == 3 }

        fetchFromServer()

        assertEquals(5, transferCount())
    }

    @Test
    fun replyMoreThanFiveMinutesOffIsRefused() {
        TestBackend.waitUntil("the default rows") { transferCount() == 3 }
        // A six-minute offset is past the five-minute limit, so the reply is refused and the count
        // stays at the default 3.
        server.clock.setOffset(Duration.ofMinutes(6))

        val updater = fetchFromServer()

        assertEquals(3, transferCount())
        // Calls the service directly, with a client authorization header, so that the reply's
        // error code can be checked.
        val reply = runBlocking { updater.remoteConfigService.getRemoteConfigs("Client client_id=$APP_CLIENT_ID", "CUSTOMER_CONFIG") }
        assertEquals(TallatoSDK.ResponseCode.TIME_INCONSISTENCY_DETECTED, reply.getErrorIfAny()?.code)
    }

    @Test
    fun replyWithinFiveMinutesIsTaken() {
        TestBackend.waitUntil("the default rows") { transferCount() == 3 }
        // A reply four minutes behind falls inside the limit, so the server's 5 is taken.
        server.clock.setOffset(Duration.ofMinutes(-4))

        fetchFromServer()

        assertEquals(5, transferCount())
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = TestBackend.start()
            server.clients.remove(APP_CLIENT_ID)
            // This is the server row that must win over the default 3 once the fetch succeeds.
            server.remoteConfigs.set(APP_ORGANIZATION_UUID, "allowed_card_transfer_count", "5")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.stop()
    }
}

/*
 * Checks, under Robolectric, that starting the Application sets up the SDK against the test
 * backend, fetches the remote config that backend serves and registers an installation once a push
 * token arrives. The companion starts the backend before the class, so the Application finds its
 * url, and seeds a pin length of 6. The test waits on the main looper through
 * TestBackend.waitUntil for each asynchronous step, then checks the single installation record the
 * server stored.
 */
package co.tallato

import co.tallato.backend.BackendServer
import co.tallato.backend.BackendServer.APP_ORGANIZATION_UUID
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.TallatoSDK.SDKUtility
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * App start (with the device registration): the Application comes up against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startSetsTheSdkUpFetchesRemoteConfigAndRegistersTheDevice() {
        assertTrue(TallatoSDK.isInitialized())
        // The base url plus "api/" shows the app was pointed at this backend.
        assertEquals(server.baseUrl() + "api/", SDKUtility.getBaseApiUrl())
        TestBackend.waitUntil("the start path") { SDKUtility.getAppVersion() != null }
        TestBackend.waitUntil("the served remote config") {
            // The pin length reads 6 only once the value seeded in startBackend has been fetched.
            SDKUtility.getRemoteConfigHelper().getPinLength(APP_ORGANIZATION_UUID) == 6
        }

        // FCM hands the app its push token: a signed-out device registers with the client id.
        Robolectric.buildService(CustomerMessagingService::class.java).create().get().onNewToken("push-token-1")
        TestBackend.waitUntil("the saved installation uuid") { SDKUtility.getAppInstallationId().isNotEmpty() }
        // single() fails if none or more than one installation was registered.
        val installation = server.installations.all().single()
        assertEquals("push-token-1", installation["device_token"].asString)
        assertEquals(BackendServer.APP_CLIENT_ID, installation["client_id"].asString)
        assertEquals("4.130.0", installation["app_version"].asString)
        assertEquals(SDKUtility.getAii(), installation["aii"].asString)
        // The SDK keeps the uuid the server assigned.
        assertEquals(installation["uuid"].asString, SDKUtility.getAppInstallationId())
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = TestBackend.start()
            server.remoteConfigs.set(APP_ORGANIZATION_UUID, "phone_pin_length", "6")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.stop()
    }
}

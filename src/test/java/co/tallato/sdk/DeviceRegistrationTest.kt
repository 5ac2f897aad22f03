/*
 * Drives TallatoSDK.sendRegistrationToServer against a test backend started once for the class,
 * then checks what the backend stored and what the SDK saved locally. The backend and its request
 * log last for the whole class, so each test compares request counts taken before and after its
 * own call rather than totals. Every test first waits for the SDK's start path. The client
 * registration that one test removes is put back after each test.
 */
package co.tallato.sdk

import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.backend.BackendServer.APP_CLIENT_ID
import co.tallato.backend.BackendServer.APP_ORGANIZATION_UUID
import co.tallato.sdk.TallatoSDK.SDKUtility
import co.tallato.sdk.model.config.Clients
import co.tallato.sdk.model.config.Conf
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Device registration: the push token reaches the backend as a client registration when
 * signed out, and as the user's own installation when signed in.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceRegistrationTest {

    /**
     * Counts the logged requests whose line names the installations endpoint. Earlier requests
     * stay in the log, so only the difference between two counts tells what a call sent.
     */
    private fun registrations() = server.router.requests().count { it.contains("/api/device_app_installations") }

    /**
     * An app version is present once the start path has run, so each test's registration starts
     * after it.
     */
    @Before
    fun waitForStart() = TestBackend.waitUntil("the start path") { SDKUtility.getAppVersion() != null }

    /**
     * Re-registers the app's client, which refusedRegistrationSavesNoInstallation removes, so the
     * tests after it find the client known again.
     */
    @After
    fun resetBackend() = server.clients.register(APP_CLIENT_ID, APP_ORGANIZATION_UUID)

    @Test
    fun signedInDeviceRegistersAsTheUsersInstallation() {
        val account = server.accounts.create("commuter@example.com", "secret", "Bo", "Commuter")
        SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), server.accounts.issueToken(account))

        TallatoSDK.sendRegistrationToServer("push-token-2")

        // A saved installation id shows the backend's reply was handled. The lookup after it must
        // then find exactly one installation with this token, or single throws.
        TestBackend.waitUntil("the saved installation uuid") { SDKUtility.getAppInstallationId().isNotEmpty() }
        val installation = server.installations.all().single { it["device_token"].asString == "push-token-2" }
        assertEquals(account.uuid(), installation["user_uuid"].asString)
        // Signed in, the installation is tied to the user's uuid and its client id is left empty.
        assertEquals("", installation["client_id"].asString)
    }

    @Test
    fun refusedRegistrationSavesNoInstallation() {
        // With the app's client unknown to the backend, the registration request is refused.
        server.clients.remove(APP_CLIENT_ID)
        val before = registrations()

        TallatoSDK.sendRegistrationToServer("push-token-3")

        // Waits for the request itself. The refusal must leave no installation id, while the token
        // is still kept locally.
        TestBackend.waitUntil("the registration request") { registrations() > before }
        assertEquals("", SDKUtility.getAppInstallationId())
        assertEquals("push-token-3", SDKUtility.getDeviceToken())
    }

    @Test
    fun signedOutDeviceWithoutRemoteNotificationsOnlyKeepsTheToken() {
        val conf = SDKUtility.getConf()
        // Rebuilds the conf with the same organization and a copy of the customer mobile client
        // that has remote notifications switched off. The !! expects the stored conf to have
        // clients.
        SDKUtility.setConf(Conf(organization = conf.organization, clients = Clients(conf.clients!!.customerMobile.copy(remoteNotificationEnabled = false))))
        val before = registrations()

        TallatoSDK.sendRegistrationToServer("push-token-4")

        assertEquals("push-token-4", SDKUtility.getDeviceToken())
        // A request that is never sent raises no event to wait for, so the test sleeps briefly and
        // then expects the count to be unchanged.
        Thread.sleep(300)
        assertEquals(before, registrations())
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
        fun stopBackend() = server.stop()
    }
}

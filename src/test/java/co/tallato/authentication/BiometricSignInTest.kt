package co.tallato.authentication

import android.hardware.biometrics.BiometricManager
import androidx.biometric.PromptResults
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.data.sdk.BiometricKeystore
import co.tallato.sdk.TallatoSDK
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/**
 * After a native sign-in the biometric offer saves "email-password" (encrypted through the
 * app's keystore path); on the next start of the sign-in screen the prompt signs in with it.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricSignInTest {

    private val screens = AuthScreens()

    @Before
    fun deviceWithBiometrics() {
        screens.isolate()
        TestKeystore.install()
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(true)
    }

    @After
    fun signOut() = screens.isolate()

    @Test
    fun savedCredentialsSignInOnTheNextStart() {
        server.accounts.create("bio@example.com", "secret-pass", "Bio", "Metric")
        val first = screens.launch()
        screens.signIn(first, "bio@example.com", "secret-pass")
        // The offer follows the sign-in's result on the main thread; the prompt is up once the email is kept.
        TestBackend.waitUntil("the biometric offer") { BiometricKeystore.getBiometricEmail(first) != null }
        PromptResults.succeed(first)
        TestBackend.waitUntil("the saved credential") {
            RuntimeEnvironment.getApplication().getSharedPreferences("biometric_sign_in", 0).getString("credential", null) != null
        }
        val saved = RuntimeEnvironment.getApplication().getSharedPreferences("biometric_sign_in", 0).getString("credential", null)
        assertNotEquals("bio@example.com-secret-pass", saved)
        TestBackend.signOut()
        // Signing out keeps the device's saved sign-in.
        assertEquals("bio@example.com", BiometricKeystore.getBiometricEmail(RuntimeEnvironment.getApplication()))

        val next = screens.launch()
        PromptResults.succeed(next)

        TestBackend.waitUntil("the biometric sign-in") {
            TallatoSDK.isLoggedIn() && TallatoSDK.SDKUtility.getUserInfo()?.email == "bio@example.com"
        }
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
        fun stopBackend() = TestBackend.stop(server)
    }
}

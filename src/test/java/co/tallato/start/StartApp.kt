/*
 * Starts the backend server and seeds its remote config with a six-digit PIN and multi-factor
 * authentication. It then points the app at the server through a system property and runs AppRun
 * under JUnit, so Robolectric boots the app and prints its state and first screens. main prints
 * any failure traces and the request count, stops the server and exits with 0 on success or 1 on
 * any failure. AppRun waits for startup to finish and prints the configuration, then opens the
 * launcher activity and any screen it hands off to.
 */
package co.tallato.start

import android.content.Intent
import android.os.Looper
import co.tallato.CustomerMobileApp
import co.tallato.TestBackend
import co.tallato.authentication.AuthenticationActivity
import co.tallato.backend.BackendServer
import co.tallato.backend.BackendServer.APP_ORGANIZATION_UUID
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.TallatoSDK.SDKUtility
import co.tallato.use_tickets.UseTicketsActivity
import com.google.android.material.textfield.TextInputLayout
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README, "Start"): starts the backend replacement on 127.0.0.1 (port from the
 * first argument, else a free one) and the app under Robolectric, and prints what the app shows.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        // With no argument, 0 is passed and the server picks a free port; a non-numeric argument
        // throws NumberFormatException before anything starts.
        val server = BackendServer().start(args.firstOrNull()?.toInt() ?: 0)
        // These are the values AppRun later waits for and prints: PIN length 6 and MFA enabled.
        server.remoteConfigs.set(APP_ORGANIZATION_UUID, "phone_pin_length", "6")
        server.remoteConfigs.set(APP_ORGANIZATION_UUID, "is_mfa_enabled", "true")
        // Must be set before JUnitCore runs AppRun, since the app is created inside that run.
        System.setProperty(CustomerMobileApp.BACKEND_PROPERTY, server.baseUrl())
        println("Backend replacement: ${server.baseUrl()}")
        // JUnitCore runs AppRun in this process and returns the result instead of exiting.
        val result = JUnitCore().run(AppRun::class.java)
        result.failures.forEach { println(it.trace) }
        println("Requests served: ${server.router.requests()}")
        server.stop()
        // exitProcess ends the JVM even if other threads are still running.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/** Runs the app (Application, then the launcher activity as the home screen starts it) and prints its state. */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        // A set app version is taken as the sign that startup has completed.
        TestBackend.waitUntil("the start path") { SDKUtility.getAppVersion() != null }
        val remoteConfig = SDKUtility.getRemoteConfigHelper()
        // Waits until the served config shows MFA on, as set in main, so the printed values come
        // from the server.
        TestBackend.waitUntil("the served remote config") { remoteConfig.isMultiFactorAuthEnabled(APP_ORGANIZATION_UUID) }
        val organization = SDKUtility.getConf().organization
        println(
            """
            |Application: ${CustomerMobileApp.instance.javaClass.name} (${organization.displayName}, version ${SDKUtility.getAppVersion()})
            |SDK initialised: ${TallatoSDK.isInitialized()}, client ${SDKUtility.getClientId()}
            |API: ${SDKUtility.getBaseApiUrl()}  account host: ${SDKUtility.getBaseAccountUrl()}
            |Signed in: ${TallatoSDK.isLoggedIn()}
            |Remote config: PIN length ${remoteConfig.getPinLength(APP_ORGANIZATION_UUID)}, MFA ${remoteConfig.isMultiFactorAuthEnabled(APP_ORGANIZATION_UUID)}
            |Rating pop-up due: ${CustomerMobileApp.getIsRatingPopUPRequired()}
            |Push registration: waits for the FCM token (CustomerMessagingService.onNewToken)
            """.trimMargin()
        )

        // The same intent the home screen uses to start the app.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launcher = Robolectric.buildActivity(UseTicketsActivity::class.java, launch).setup().get()
        println("Launcher: ${launcher.javaClass.simpleName}${if (launcher.isFinishing) " (finished)" else ""}")
        // If the launcher started nothing else, only its own line is printed.
        val next = shadowOf(launcher).nextStartedActivity ?: return
        // The started intent is built into AuthenticationActivity, whatever component it names.
        val screen = Robolectric.buildActivity(AuthenticationActivity::class.java, next).setup().get()
        // Runs pending main-thread work, such as fragment transactions, so the fragment is
        // attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.fragment)
        println("Screen: ${screen.javaClass.simpleName} showing ${fragment?.javaClass?.simpleName}")
        // Collects the email and password field hints and the sign-in button label.
        val form = listOf(R.id.emailSignInTextInputLayout, R.id.passwordSignInTextInputLayout)
            .map { screen.findViewById<TextInputLayout>(it).hint } + screen.findViewById<android.widget.Button>(R.id.signInButton).text
        println("Sign-in form: ${form.joinToString()}")
    }
}

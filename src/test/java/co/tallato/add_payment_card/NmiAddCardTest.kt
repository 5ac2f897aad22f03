/*
 * Test of the NMI path of the add-card screen. For this one test, customerMobile.nmiEnabled is
 * turned on in the SDK conf, and signOut puts the original conf back. The activity's WebView is
 * expected to load the NMI form URL from the test backend. The test fetches that page and the
 * submit URL itself with the account's bearer token, follows the redirect by hand, and passes the
 * final URL to the WebView client's onPageFinished, which should finish the activity with
 * RESULT_OK.
 */
package co.tallato.add_payment_card

import android.app.Activity
import android.webkit.WebView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.config.Conf
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * With NMI on, the add-card screen loads the form page named by conf.json from the backend
 * replacement (signed in); the form's submit saves the card and returns to result=success, which
 * closes the screen with OK.
 */
@RunWith(RobolectricTestRunner::class)
class NmiAddCardTest {

    /**
     * Captured when the test instance is built, before the test changes the conf, so signOut can
     * restore it.
     */
    private val conf = TallatoSDK.SDKUtility.getConf()

    @After
    fun signOut() {
        TallatoSDK.SDKUtility.setConf(conf)
        TestBackend.signOut()
    }

    /**
     * Redirects are turned off so the caller can read the 302 and its Location header itself; the
     * bearer header is added only when a token is given.
     */
    private fun get(url: String, token: String? = null) = (URL(url).openConnection() as HttpURLConnection).apply {
        instanceFollowRedirects = false
        token?.let { setRequestProperty("Authorization", "Bearer $it") }
    }

    @Test
    fun formPageLoadsAndASuccessReturnClosesWithOk() {
        val account = backend.accounts.create("nmi@example.com", "secret", "Nia", "Form")
        val token = backend.accounts.issueToken(account)
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), token)
        TallatoSDK.SDKUtility.setConf(Conf(domain = conf.domain, organization = conf.organization, configuration = conf.configuration,
            clients = conf.clients!!.copy(customerMobile = conf.clients!!.customerMobile.copy(nmiEnabled = true))))

        val activity = Robolectric.buildActivity(AddPaymentCardActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The URL appears only after the screen has asked for the form page, so the test polls the
        // WebView's last loaded URL.
        TestBackend.waitUntil("the form page") { shadowOf(webView).lastLoadedUrl != null }
        val formUrl = shadowOf(webView).lastLoadedUrl
        assertEquals(backend.baseUrl() + "api/payments/nmi_form", formUrl)
        // The page is requested with the account's bearer token and must contain a form element.
        assertTrue(get(formUrl, token).inputStream.bufferedReader().readText().contains("<form"))

        // The submit request carries the token and the card fields as query parameters and no
        // header.
        val submit = get(backend.baseUrl() + "api/payments/nmi_form/submit?token=$token&card_number=4111111111111111" +
            "&expiration_month=07&expiration_year=2030&cvv=123&nickname=Web")
        assertEquals(302, submit.responseCode)
        // The redirect Location is appended to the base URL with its trailing slash removed, so
        // the two do not join with a double slash.
        val done = backend.baseUrl().trimEnd('/') + submit.getHeaderField("Location")
        assertTrue(done.endsWith("result=success"))
        // The WebView under Robolectric does not load pages, so the test calls the client's
        // page-finished callback by hand with the final URL.
        shadowOf(webView).webViewClient.onPageFinished(webView, done)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("1111"), backend.paymentMethods.cardsOf(account).map { it.get("last_four").asString })
    }

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(backend)
    }
}

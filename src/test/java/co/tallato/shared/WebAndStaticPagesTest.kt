package co.tallato.shared

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.ImageView
import androidx.browser.customtabs.CustomTabsIntent
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.customtabs.CustomTabsActivityHelper
import co.tallato.customtabs.WebViewFallback
import co.tallato.menu.MenuActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.static_resource.ImageRendererActivity
import co.tallato.static_resource.PdfRendererActivity
import co.tallato.static_resource.PdfRendererFragment
import co.tallato.webview.WebViewActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * SHR-2/CT-1/WEB-1: with no Custom Tabs browser, a web item opens the in-app web view on the
 * backend's plain account page; SHR-3/RES-1/RES-2: the static items of the More menu open their
 * placeholder assets (the intents that ActionUtil builds for them).
 */
@RunWith(RobolectricTestRunner::class)
class WebAndStaticPagesTest {

    @Test
    fun withoutACustomTabsBrowserTheAccountPageOpensInTheWebView() {
        val url = TallatoSDK.SDKUtility.getBaseAccountUrl() + "terms-conditions"
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()

        CustomTabsActivityHelper.openCustomTab(menu, CustomTabsIntent.Builder().build(), url, WebViewFallback())

        val started = shadowOf(menu).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(URL(url).readText().contains("<h1>Terms and conditions</h1>"))
    }

    @Test
    fun thePdfItemOpensTheViewerOnItsAsset() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PdfRendererActivity::class.java)
            .putExtra("title", "System Map").putExtra("filename", "system_map_en.pdf")
        // Created only: android.graphics.pdf.PdfRenderer (drawn at start) is a device host, whose
        // native side the JVM lacks.
        val activity = Robolectric.buildActivity(PdfRendererActivity::class.java, intent).create().get()
        activity.supportFragmentManager.executePendingTransactions()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as PdfRendererFragment
        assertEquals("system_map_en.pdf", fragment.requireArguments().getString("FILENAME"))
        assertTrue(activity.assets.open("system_map_en.pdf").use { String(it.readBytes()) }.startsWith("%PDF-"))
    }

    @Test
    fun theImageItemShowsItsDrawable() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageRendererActivity::class.java)
            .putExtra("title", "Fare Zones").putExtra("filename", "fare_zones_en")
        val activity = Robolectric.buildActivity(ImageRendererActivity::class.java, intent).setup().get()
        TestBackend.waitUntil("the image") { activity.findViewById<ImageView>(R.id.photoView).drawable != null }
        assertEquals("Fare Zones", activity.title)
        assertNotNull(activity.resources.getDrawable(activity.confHelper.getDrawableRes("fare_zones_en"), null))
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

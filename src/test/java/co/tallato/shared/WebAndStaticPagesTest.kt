/*
 * Opens items of the More menu and checks which screen each one starts and with which extras, then
 * builds that screen from the intent where the JVM allows it. Web items end in WebViewActivity,
 * whose shadow records the last URL loaded. Backend pages are also read over HTTP to check their
 * content. Asset items are checked against files in the app's assets or its drawable resources.
 * Every tap goes through tapMoreItem, which builds a fresh MenuActivity on each call.
 */
package co.tallato.shared

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.menu.MenuActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.static_resource.ImageRendererActivity
import co.tallato.static_resource.PdfRendererActivity
import co.tallato.static_resource.PdfRendererFragment
import co.tallato.webview.WebViewActivity
import com.google.gson.Gson
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
 * With no Custom Tabs browser, the More menu's terms item opens the in-app web
 * view on the backend's plain account page, and a hyperlink item on its URL; its static items open their
 * placeholder assets (each tap goes through ActionUtil).
 */
@RunWith(RobolectricTestRunner::class)
class WebAndStaticPagesTest {

    /** Taps the More menu's item of that title and gives the intent the tap started. */
    private fun tapMoreItem(title: String): Intent {
        // These extras select the More menu: title More, origin menu and action more_menu.
        val intent = Intent(RuntimeEnvironment.getApplication(), MenuActivity::class.java)
            .putExtra("title", "More").putExtra("origin", "menu").putExtra("action", "more_menu")
        val menu = Robolectric.buildActivity(MenuActivity::class.java, intent).setup().get()
        val groups = menu.findViewById<View>(R.id.moreInfoMenuGroupRecyclerView)
        // The menu is laid out 4000 pixels tall so that items far down the More list also get
        // rows.
        groups.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        groups.layout(0, 0, 480, 4000)
        // first throws if no text view shows the title.
        texts(groups).first { it.text == title }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Returns the next activity the menu's shadow recorded as started; it is null if the tap
        // started nothing.
        return shadowOf(menu).nextStartedActivity
    }

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun withoutACustomTabsBrowserTheTermsOpenInTheWebView() {
        // The terms page sits under the SDK's base account URL.
        val url = TallatoSDK.SDKUtility.getBaseAccountUrl() + "terms-conditions"
        val started = tapMoreItem("Terms of Service")
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        // Lets the web view activity finish its posted work before its last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Fetches the same URL from the test backend to check that it serves the plain terms page.
        assertTrue(URL(url).readText().contains("<h1>Terms and conditions</h1>"))
    }

    @Test
    fun aHyperlinkItemOpensTheWebViewOnItsUrl() {
        val url = TallatoSDK.SDKUtility.getBaseAccountUrl() + "terms-conditions"
        val item = Gson().fromJson("""{"title":"Terms","action":{"type":"hyperlink","hyperlink":"$url"}}""", MenuItem::class.java)
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // With true as the last argument, the call is expected to return null and start the web
        // view itself. The started intent is then read from the menu's shadow and must carry the
        // hyperlink as its url extra.
        assertNull(ActionUtil.getWebViewIntent(menu, item, TallatoSDK.SDKUtility.getBaseAccountUrl(), true))
        val started = shadowOf(menu).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals(url, started.getStringExtra("url"))
    }

    @Test
    fun thePdfItemOpensTheViewerOnItsAsset() {
        val started = tapMoreItem("System Map")
        assertEquals("system_map_en.pdf", started.getStringExtra("filename"))
        // Created only: android.graphics.pdf.PdfRenderer (drawn at start) is a device host, whose
        // native side the JVM lacks.
        val activity = Robolectric.buildActivity(PdfRendererActivity::class.java, started).create().get()
        // Runs the pending fragment transaction so the fragment is attached and findFragmentById
        // can find it.
        activity.supportFragmentManager.executePendingTransactions()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as PdfRendererFragment
        // The file name reaches the fragment as its FILENAME argument.
        assertEquals("system_map_en.pdf", fragment.requireArguments().getString("FILENAME"))
        // The asset must be a real PDF, whose bytes begin with the %PDF- header.
        assertTrue(activity.assets.open("system_map_en.pdf").use { String(it.readBytes()) }.startsWith("%PDF-"))
    }

    @Test
    fun theHtmlAndImageItemsOpenTheirAssets() {
        val guide = tapMoreItem("Rider Guide")
        assertEquals(WebViewActivity::class.java.name, guide.component!!.className)
        // HTML assets open in the web view through an android_asset file URL, not from the
        // backend.
        assertEquals("file:///android_asset/rider_guide_en.html", guide.getStringExtra("url"))

        val started = tapMoreItem("Fare Zones")
        assertEquals(ImageRendererActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(ImageRendererActivity::class.java, started).setup().get()
        // The image reaches the view asynchronously, so the test waits for a drawable.
        TestBackend.waitUntil("the image") { activity.findViewById<ImageView>(R.id.photoView).drawable != null }
        assertEquals("Fare Zones", activity.title)
        // getDrawableRes must map the name to an existing drawable; getDrawable throws for an id
        // that names no resource.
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

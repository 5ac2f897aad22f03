/*
 * Hosts a WebView that loads a URL taken from the fragment arguments, optionally with bearer-token
 * and language headers, and uses a SwipeRefreshLayout only as a loading spinner. onCreate reads
 * and rewrites the URL and fills the headers; onViewCreated colors the spinner and configures the
 * WebView, and then loadPage starts the load. The WebViewClient callbacks stop the spinner when a
 * load finishes or any error arrives. Subclasses can change settings, intercept navigation and
 * react to finished loads through the open hooks. onResume may ask the user to turn on GPS for
 * URLs containing "hafas", and onPause dismisses that prompt.
 */
package co.tallato.webview

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView

import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvpFragment
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.showMaterialDialog

import java.util.HashMap
import java.util.Locale

import kotlin.jvm.JvmField

import org.ridemetro.qticketing.R

import timber.log.Timber

open class WebViewFragment : BaseMvpFragment<Any, WebViewPresenter>() {

    @BindView(R.id.webView)
    @JvmField
    var webView: WebView? = null

    @BindView(R.id.swipeRefreshLayout)
    @JvmField
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Set in onCreate or loadPage(String?) and read with !! in applyWebViewSettings, onResume and
     * loadPage, so those throw if no "url" argument was supplied.
     */
    private var url: String? = null

    private var title: String? = null
    /**
     * Extra request headers passed to every loadUrl call; they stay empty unless the
     * "addDefaultHeaders" argument is true.
     */
    private val headers: MutableMap<String, String>
    /**
     * Kept so onPause can dismiss the GPS prompt rather than leave it showing across a pause.
     */
    private var locationDialog: AlertDialog? = null


    init {
        this.headers = HashMap()
    }

    /**
     * Shows a dialog the user cannot dismiss by tapping outside; the positive button opens the
     * location settings screen and the negative button only closes the dialog.
     */
    private fun dialogToEnableLocation() {
        locationDialog = activity?.showMaterialDialog(
                "",
                R.string.web_view_popup_need_location_permission,
                R.string.web_view_popup_navigate_to_settings, R.string.popup_cancel,
                isCancelable = false,
                positiveAction = { dialog, _ ->
                    startSettingsScreen()
                    dialog.dismiss()
                },
                negativeAction = { dialog, _ ->
                    dialog.dismiss()
                })
    }

    private fun initSwipeRefresh() {
        swipeRefreshLayout!!.setColorSchemeColors(
                ContextCompat.getColor(activity!!, R.color.colorPrimary),
                ContextCompat.getColor(activity!!, co.tallato.sdk.R.color.colorAccent))
    }

    /**
     * Settings and clients are installed before loadPage so the first load already uses them and
     * its callbacks reach hideLoading.
     */
    private fun initializeWebView() {
        val webSettings = webView!!.settings
        applyWebViewSettings(webSettings)
        webView!!.webChromeClient = object : WebChromeClient() {}
        // Reads the open property, whose getter builds a new client on each access; a subclass
        // swaps in its own client by overriding that property.
        webView!!.webViewClient = webViewClient
        loadPage()
    }

    /**
     * Checks only the GPS provider, so a device with only network-based location counts as
     * disabled.
     */
    private val isLocationEnabled: Boolean
        get() {
            val service = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return service.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

    private fun startSettingsScreen() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivityForResult(intent, 200)
    }

    /**
     * Called once per view, before the first load; it reads url with !!, so onCreate must have
     * found a url argument.
     */
    open fun applyWebViewSettings(settings: WebSettings) {
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.loadWithOverviewMode = true
        settings.databaseEnabled = true
        settings.useWideViewPort = true
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = true
        settings.setGeolocationEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        // For URLs containing "hafas", the default cache mode set above is replaced, so every load
        // goes to the network.
        if (url!!.contains("hafas")) {
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
        }
    }

    /**
     * Returns false when the view is not bound instead of throwing, unlike goBack.
     */
    fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }


    override fun getLayoutRes(): Int {
        return R.layout.fragment_web_view
    }

    open val webViewClient: WebViewClient
        get() = object : WebViewClient() {

            // Delegates to overrideUrlLoading so subclasses decide; returning false lets the
            // WebView load the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return this@WebViewFragment.overrideUrlLoading(view, request)
            }

            // This callback also fires for failed subresources, so one failing image stops the
            // spinner even while the main page keeps loading.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                hideLoading()
                Timber.e("onReceivedError() called with: view = [ %s ], request = [%s], error = [%s]", view, request, error)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Timber.i("Page loading competed , URL: %s", url)
                hideLoading()
                onPageLoadCompleted()
            }

            @Deprecated("""Use {@link #onReceivedError(WebView, WebResourceRequest, WebResourceError)
             * onReceivedError(WebView, WebResourceRequest, WebResourceError)} instead.""")
            // Older platforms call this callback, only for main-frame errors; it is handled the
            // same way as the newer overload.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String,
                                         failingUrl: String) {
                hideLoading()
                super.onReceivedError(view, errorCode, description, failingUrl)
                Timber.i("onReceivedError() called with: errorCode = [$errorCode], description = [$description], failingUrl = [$failingUrl]")
            }

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                // Credentials are sent only when the challenge host equals the host of the
                // fragment's own url; any other host falls to the default handling, which cancels
                // the request.
                if (host == this@WebViewFragment.url?.let { Uri.parse(it).host }) {
                    handler.proceed("srvc_upuat_access", "YOUR_HTTP_AUTH_PASSWORD")
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }
            }

            // Called for HTTP status codes of 400 or above, including subresources; the error page
            // still renders, and only the spinner stops.
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                hideLoading()
                Timber.e("onReceivedHttpError() called with: view = [%s], request = [%s], errorResponse = [%s]", view, request, errorResponse)
            }

            // The spinner stops first because this load ends in this callback.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                hideLoading()
                val context = context
                if (context != null) {
                    // Tell the user the certificate is invalid; the load does not continue
                    context.showMaterialDialog(
                            title = 0,
                            body = R.string.login_popup_notification_error_ssl_cert_invalid,
                            positiveButton = R.string.continuee, negativeButton = R.string.popup_cancel,
                            positiveAction = { _, _ -> handler?.cancel() },
                            negativeAction = { _, _ -> handler?.cancel() })
                } else {
                    // Without an attached context no dialog can be shown, so the request is
                    // canceled directly.
                    handler.cancel()
                }
            }
        }

    /**
     * The default returns false for every request, so all navigation stays inside this WebView.
     */
    protected open fun overrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return false
    }

    override fun createPresenter(): WebViewPresenter {
        return WebViewPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, url stays null and the later !! reads throw.
        if (arguments != null) {
            url = arguments!!.getString("url")
            title = arguments!!.getString("title")
            // PDFs are shown through the Google Drive viewer unless already hosted there
            if (url!!.endsWith(".pdf")
                    && !(url!!.contains("drive.google.com") || url!!.contains("docs.google.com"))) {
                url = "https://drive.google.com/viewerng/viewer?embedded=true&url=$url"
            }

            // newInstance never sets this flag, so fragments created through it send no extra
            // headers.
            if (arguments!!.getBoolean("addDefaultHeaders", false)) {
                headers["Authorization"] = "Bearer ${TallatoSDK.SDKUtility.getAuthToken()}"

                // Gives a BCP 47 tag, for example "en-US" for a US English default locale.
                val languageTag = Locale.getDefault().toLanguageTag()
                headers["Accept-Language"] = languageTag
            }
        }

    }

    /**
     * View-dependent setup runs here, after onCreate has resolved the url and headers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSwipeRefresh()
        initializeWebView()
    }

    fun goBack() {
        webView!!.goBack()
    }

    /**
     * Also disables the layout, so the pull gesture cannot start a refresh once a load has ended.
     */
    protected fun hideLoading() {
        swipeRefreshLayout!!.isRefreshing = false
        swipeRefreshLayout!!.isEnabled = false
    }

    override fun onOffline() {}

    override fun onOnline() {}

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    protected open fun onPageLoadCompleted() {}

    override fun onPause() {
        super.onPause()
        locationDialog?.dismiss()
        locationDialog = null
    }

    /**
     * The prompt appears only when the configured flag is true, the url contains "hafas" and GPS
     * is off; a null flag counts as off. Returning from the settings screen resumes the fragment,
     * so the check runs again then.
     */
    override fun onResume() {
        super.onResume()
        if (CustomerMobileApp.conf!!.clients!!.customerMobile.isWebViewLocationEnabled != null) {
            if (CustomerMobileApp.conf!!.clients!!.customerMobile.isWebViewLocationEnabled!!) {
                if (url!!.contains("hafas") && !isLocationEnabled) {
                    dialogToEnableLocation()
                }
            }
        }
    }

    /**
     * The WebView is destroyed before the base teardown; the bound field keeps its reference
     * afterwards.
     */
    override fun onDestroyView() {
        webView!!.destroy()
        super.onDestroyView()
    }


    /**
     * Enables the layout while loading, because a disabled SwipeRefreshLayout does not show its
     * spinner.
     */
    protected fun showLoading() {
        swipeRefreshLayout!!.isRefreshing = true
        swipeRefreshLayout!!.isEnabled = true
    }

    override fun setBackgroundThemeColors() {

    }

    override fun setAccentThemeColors() {

    }

    override fun setDataThemeColors() {

    }

    /**
     * Skips the load when the view is not bound yet, for example when loadPage(String?) runs
     * before onViewCreated; initializeWebView later loads the stored url. An empty url is skipped
     * too, and a null url throws.
     */
    fun loadPage() {
        if (webView != null && url!!.isNotEmpty()) {
            showLoading()
            webView!!.loadUrl(url!!, headers)
        }
    }

    fun loadPage(url: String?) {
        this.url = url
        loadPage()
    }

    companion object {

        /**
         * Sets only url and title, so addDefaultHeaders stays false and no extra headers are sent.
         */
        fun newInstance(url: String?, title: String?): WebViewFragment {
            val myFragment = WebViewFragment()

            val args = Bundle()
            args.putString("url", url)
            args.putString("title", title)
            myFragment.arguments = args

            return myFragment
        }
    }
}

/*
 * Hosts a web form for adding a payment card inside WebViewFragment and watches page loads for a
 * result parameter in the URL. newInstance fills the arguments, including the url whose host also
 * gates HTTP auth. The WebViewClient hides the loading state when a page finishes or errors. When
 * the result reads success, it finishes the activity with RESULT_OK, and it cancels on SSL errors.
 * Connectivity callbacks switch emptyStateLayout between the offline message and the reloaded
 * page, so that layout must be bound in onViewCreated first.
 */
package co.tallato.add_payment_card.nmi

import android.app.Activity
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import co.tallato.CustomerMobileApp
import co.tallato.sdk.showMaterialDialog
import co.tallato.webview.WebViewFragment
import co.tallato.widgets.emptystateview.EmptyStateLayout
import java.util.Locale
import org.ridemetro.qticketing.R
import timber.log.Timber

class NMIAddCardWebViewFragment : WebViewFragment() {
    lateinit var emptyStateLayout: EmptyStateLayout

    /**
     * JavaScript, DOM storage and the database are enabled for the form page, along with automatic
     * window opening, geolocation and zoom controls.
     */
    override fun applyWebViewSettings(settings: WebSettings) {
        settings.apply {
            cacheMode = WebSettings.LOAD_DEFAULT
            loadWithOverviewMode = true
            databaseEnabled = true
            useWideViewPort = true
            domStorageEnabled = true
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = true
            setGeolocationEnabled(true)
            setJavaScriptCanOpenWindowsAutomatically(true)
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_nmi_add_card

    /**
     * This is a custom getter, so each read builds a new client object.
     */
    override val webViewClient: WebViewClient get() =
        object : WebViewClient() {

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                // Credentials are supplied only when the challenging host equals the host of the
                // url argument; other hosts go to the default handling.
                if (host == arguments?.getString("url")?.let { Uri.parse(it).host }) {
                    handler.proceed("YOUR_HTTP_AUTH_USER", "YOUR_HTTP_AUTH_PASSWORD")
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }
            }

            override fun onPageFinished(view: WebView, u: String) {
                Timber.i("URL: %s",u)
                hideLoading()
                // For URLs containing result, super.onPageFinished is skipped.
                if (u.contains("result")) {
                    var nmiStatus: String = "failure"
                    // Splitting on = # & ? turns ...?result=success&id=5 into tokens where success
                    // follows result, so nmiStatus becomes success; return@forEachIndexed ends
                    // only that iteration, so a later result token overwrites the earlier value.
                    u.split("[=#&?]".toRegex())
                            .toTypedArray()
                            .forEachIndexed { index: Int, result: String ->
                                if (result == "result") {
                                    nmiStatus = u.split("[=#&?]".toRegex())
                                            .toTypedArray()[index + 1]
                                    return@forEachIndexed
                                }
                            }

                    // Any status other than success, compared case-insensitively, leaves the page
                    // open with no result set.
                    if (nmiStatus.toLowerCase(Locale.getDefault()) != "success") {
                        return
                    } else {
                        activity?.apply {
                            this.setResult(Activity.RESULT_OK)
                            this.finish()
                        }
                    }

                } else super.onPageFinished(view, u)
            }

            @Deprecated("Use {@link #onReceivedError(WebView, WebResourceRequest, WebResourceError)\n" +
                    "             * onReceivedError(WebView, WebResourceRequest, WebResourceError)} instead.")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                hideLoading()
                super.onReceivedError(view, errorCode, description, failingUrl)
                Timber.i("onReceivedError() called with: errorCode = [$errorCode], description = [$description], failingUrl = [$failingUrl]")
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                hideLoading()
                Timber.e("onReceivedHttpError() called with: view = [%s], request = [%s], errorResponse = [%s]", view, request, errorResponse)
            }

            // Both dialog buttons cancel the request, and with no attached activity it is
            // cancelled directly, so the page never loads past a certificate error.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                hideLoading()
                activity?.apply {
                    showMaterialDialog(
                            title = "",
                            body = R.string.login_popup_notification_error_ssl_cert_invalid,
                            positiveButton = R.string.continuee,
                            negativeButton = R.string.popup_cancel,
                            0,
                            0,
                            positiveAction = { _, _ -> handler.cancel() },
                            negativeAction = { _, _ -> handler.cancel() }
                    )
                } ?: handler.cancel()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                hideLoading()
                Timber.e("onReceivedError() called with: view = [ %s ], request = [%s], error = [%s]", view, request, error)
            }
        }

    /**
     * Shows the connectivity error in place of the page.
     */
    override fun onOffline() {
        emptyStateLayout.showEmpty(R.drawable.error_material,
                getString(R.string.network_connectivity_error),
                getString(R.string.network_connectivity_error_message))
    }

    /**
     * Once back online, content replaces the empty state and loadPage reloads the form.
     */
    override fun onOnline() {
        emptyStateLayout.showContent()
        loadPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout is bound here; calling onOffline or onOnline before this point throws,
        // because the property is lateinit.
        emptyStateLayout = view.findViewById(R.id.emptyStateLayout)
    }

    companion object {
        @JvmStatic
        fun newInstance(): NMIAddCardWebViewFragment = NMIAddCardWebViewFragment().apply {
            arguments = Bundle().apply {
                // This url is also the one onReceivedHttpAuthRequest compares hosts against.
                putString("url", CustomerMobileApp.component.confHelper.nmiFormUrl)
                putString("title", "Add Card")
                putBoolean("addDefaultHeaders", true)
            }
        }
    }
}

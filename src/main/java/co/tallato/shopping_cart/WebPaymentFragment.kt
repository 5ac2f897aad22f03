package co.tallato.shopping_cart

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import co.tallato.webview.WebViewFragment

/**
 * A web payment page (iDEAL) in the app. The page's redirect to the app's return URL is not
 * loaded: it goes back to the checkout with the result.
 */
class WebPaymentFragment : WebViewFragment() {

    override fun overrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url ?: return false
        val returnUrl = arguments?.getString(ARG_RETURN_URL) ?: return false
        if (!url.toString().startsWith(returnUrl)) return false
        (activity as? AcceptPaymentActivity)?.onPaymentReturn(url)
        return true
    }

    companion object {
        private const val ARG_RETURN_URL = "return_url"

        fun newInstance(url: String?, returnUrl: String?): WebPaymentFragment = WebPaymentFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putString(ARG_RETURN_URL, returnUrl)
            }
        }
    }
}

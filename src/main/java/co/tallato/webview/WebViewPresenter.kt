package co.tallato.webview

import co.tallato.mvp.MvpBasePresenter

/**
 * The presenter of [WebViewFragment]: the page is loaded by the fragment's WebView itself, so it
 * only holds the view while it exists.
 */
class WebViewPresenter : MvpBasePresenter<Any>()

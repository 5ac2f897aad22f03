package co.tallato.webview

import android.os.Bundle
import co.tallato.base.MasterActivity
import org.ridemetro.qticketing.R

/**
 * A web page in the app (extras "url" and "title"): hosts [WebViewFragment]. Back goes back in
 * the page's history first.
 */
class WebViewActivity : MasterActivity() {
    private lateinit var fragment: WebViewFragment

    override fun getLayoutRes() = R.layout.activity_webview

    override fun useHamburgerMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        setToolbarTitle(title)
        fragment = WebViewFragment.newInstance(intent.getStringExtra("url"), title)
        replaceFragment(fragment, R.id.container)
    }

    override fun onBackPressed() {
        if (fragment.canGoBack()) fragment.goBack() else super.onBackPressed()
    }
}

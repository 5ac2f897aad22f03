/*
 * Shows the installed version name and opens an e-mail to the feedback address through
 * EmailIntentBuilder. When no mail app can take it, a toast says so.
 */
package co.tallato.nativeappsupport

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import co.tallato.base.MasterActivity
import co.tallato.helpers.EmailIntentBuilder
import org.ridemetro.qticketing.R

/**
 * App support (menu "native_app_support"): the app's version and an e-mail to the support
 * address, prefilled with the account and device details.
 */
class NativeAppSupportActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_native_app_support

    override fun useHamburgerMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.getStringExtra("title") ?: getString(R.string.native_app_support_title))
        // Reads this package's own version from the package manager.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.appSupportVersionTextView).text = getString(R.string.native_app_support_version, version)
        findViewById<TextView>(R.id.appSupportEmailButton).setOnClickListener { emailSupport() }
    }

    private fun emailSupport() {
        val started = EmailIntentBuilder(this)
            .to(getString(R.string.feed_back_email))
            .subject(getString(R.string.native_app_support_email_subject))
            .build()
            .start()
        // started is false when the intent could not be started.
        if (!started) Toast.makeText(this, R.string.native_app_support_no_email_app, Toast.LENGTH_SHORT).show()
    }
}

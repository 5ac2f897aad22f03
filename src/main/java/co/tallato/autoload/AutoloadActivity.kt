/*
 * Hosts the autoload screen: it sets the toolbar title from the intent's "title" extra and puts an
 * AutoloadFragment, built from the card and wallet id extras, into the container.
 */
package co.tallato.autoload

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.widgets.util.replaceFragment
import org.ridemetro.qticketing.R

class AutoloadActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_autoload

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        val title = bundle?.getString("title")
        setToolbarTitle(title)

        // Missing id extras come through as null and are passed on unchanged.
        val cardUUID = intent.getStringExtra("fare_media_id")
        val autoloadTitle = getString(R.string.autoload_title)
        replaceFragment(
            this,
            AutoloadFragment.newInstance(cardUUID, intent.getStringExtra("wallet_id"), autoloadTitle),
            R.id.container
        )
    }

    override fun useHamburgerMenu() = false
}

package co.tallato.acknowledgements

import android.os.Bundle
import co.tallato.base.MasterActivity
import org.ridemetro.qticketing.R

/** The open-source libraries the app is built with and their licences (menu "acknowledgments"). */
class AcknowledgementsActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_acknowledgements

    override fun useHamburgerMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.getStringExtra("title") ?: getString(R.string.acknowledgements_title))
    }
}

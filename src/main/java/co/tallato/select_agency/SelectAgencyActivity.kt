/*
 * Hosts SelectAgencyFragment under a fixed title. One boolean intent extra, false by default,
 * controls both the hamburger menu and what back does.
 */
package co.tallato.select_agency

import android.os.Bundle

import co.tallato.base.MasterActivity
import co.tallato.widgets.util.replaceFragment

import org.ridemetro.qticketing.R

class SelectAgencyActivity : MasterActivity() {
    private var showHamburgerMenu = false

    override fun getLayoutRes() = R.layout.activity_select_agency

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so useHamburgerMenu already returns the passed value during
        // the base class's setup.
        showHamburgerMenu = intent.getBooleanExtra("INTENT_KEY_EXTRA_SHOW_HAMBURGER_MENU", false)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.select_agency_select_agency))
        replaceFragment(SelectAgencyFragment(), R.id.container)
    }

    override fun useHamburgerMenu() = showHamburgerMenu

    override fun onBackPressed() {
        if (showHamburgerMenu)
            showExitDialog()
        else super.onBackPressed()
    }
}

/*
 * Hosts the add-payment-methods screen in the shared MasterActivity frame, with a config-driven
 * toolbar title, the settings navigation entry checked and no hamburger menu.
 */
package co.tallato.addPaymentMethods

import android.content.Intent
import android.os.Bundle
import co.tallato.base.MasterActivity
import org.ridemetro.qticketing.R

class AddPaymentMethodsActivity : MasterActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_add_payment_methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(
            confHelper.getSettingsMenuScreenTitleFromTheConfig(
                true, true,
                "payment_methods"
            )
        )
        setNavigationViewCheckedItem("settings")
    }

    override fun useHamburgerMenu(): Boolean = false

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls see it instead of the one that first
        // started the activity.
        setIntent(intent)
    }
}

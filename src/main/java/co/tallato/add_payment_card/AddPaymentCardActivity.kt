/*
 * Hosts the add-card screen and blocks screen capture while it is open. It shows the NMI web-view
 * card form when NMI is enabled and the native card form otherwise. Before the user acts, it sets
 * a cancelled result that carries the caller's shopping_cart_intent flag back.
 */
package co.tallato.add_payment_card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import co.tallato.add_payment_card.nmi.NMIAddCardWebViewFragment
import co.tallato.base.ToolbarActivity
import co.tallato.widgets.util.addFragment

import org.ridemetro.qticketing.R

class AddPaymentCardActivity : ToolbarActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_add_payment_card
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps card details out of screenshots and the recent-apps preview
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)

        setToolbarTitle(getString(R.string.screen_title_add_payment_card))
        addFragment(
            this,
            if (confHelper.isNMIEnabled) {
                NMIAddCardWebViewFragment.newInstance()
            } else {
                AddPaymentCardFragment.newInstance()
            },
            R.id.container
        )

        // Because this is set up front, leaving without finishing returns RESULT_CANCELED; a
        // missing extra is echoed back as false.
        val returnIntent = Intent()
        returnIntent.putExtra(
                "shopping_cart_intent",
                intent.getBooleanExtra("shopping_cart_intent", false)
        )
        setResult(Activity.RESULT_CANCELED, returnIntent)
    }

}

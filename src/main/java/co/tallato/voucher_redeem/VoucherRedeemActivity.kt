/*
 * Hosts the voucher redeem screen in the activity_voucher_redeem layout, with no hamburger menu
 * and the settings navigation item checked.
 */
package co.tallato.voucher_redeem

import android.os.Bundle
import co.tallato.base.MasterActivity
import org.ridemetro.qticketing.R

class VoucherRedeemActivity : MasterActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_voucher_redeem

    override fun useHamburgerMenu(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationViewCheckedItem("settings")
    }
}

/*
 * Opens the receipt screen for one Order passed as a parcelable under the "Receipt" extra. When
 * the extra is present, it sets the toolbar title and places a ReceiptFragment for that order in
 * the receipt container.
 */
package co.tallato.receipt

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.sdk.model.common.Order
import org.ridemetro.qticketing.R

class ReceiptActivity : MasterActivity() {
    override fun getLayoutRes() = R.layout.activity_receipt

    override fun useHamburgerMenu(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val order = intent.getParcelableExtra<Order>("Receipt")
        // Without the extra, no title is set and the container stays empty.
        order?.let {
            toolbarTitle = getString(R.string.purchase_history_receipt)
            supportFragmentManager.beginTransaction().replace(R.id.receipt_container, ReceiptFragment.newInstance(order)).commit()
        }
    }
}

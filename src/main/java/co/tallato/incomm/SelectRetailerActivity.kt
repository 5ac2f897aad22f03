/*
 * Hosts SelectRetailerFragment under a toolbar, passing it the barcode detail, amount, order id
 * and three load flags read from the starting intent. The flags are kept in fields because
 * onBackPressed uses two of them to choose where back leads once the fragment back stack is empty.
 */
package co.tallato.incomm

import android.content.Intent
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import co.tallato.base.ToolbarActivity
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import co.tallato.manage.ManageCardsActivity
import co.tallato.payment_methods.PaymentMethodsActivity
import co.tallato.use_tickets.UseTicketsActivity
import co.tallato.widgets.util.replaceFragment
import org.ridemetro.qticketing.R

/**
 * This Activity handles showing a toolbar with title
 * and attach a fragment that is in charge of showing a list of payment locations used for incomm
 */
class SelectRetailerActivity : ToolbarActivity() {
    private var isWalletLoad = false
    private var isHistoryWalletLoad = false
    private var isFaremediumLoad = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 117 from any activity started here closes this screen as well.
        if (resultCode == 117) {
            finish()
        }
    }

    override fun onBackPressed() {
        // A fragment is popped first. With none left, a wallet load just finishes. A history
        // wallet load rebuilds the task down to PaymentMethodsActivity with its parent stack. Any
        // other case goes to ManageCardsActivity in a connect app, or to UseTicketsActivity
        // otherwise, flagged with INTENT_INCOMM_USE_TICKET.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            if (isWalletLoad) {
                finish()
            } else {
                if (isHistoryWalletLoad) {
                    val upIntent = Intent(this, PaymentMethodsActivity::class.java)
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities()
                } else {
                    val useTicketIntent =
                        Intent(this, if (getConfHelper().isConnectApp()) ManageCardsActivity::class.java else UseTicketsActivity::class.java)
                    useTicketIntent.putExtra("INTENT_INCOMM_USE_TICKET", true)
                    TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(useTicketIntent).startActivities()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.incomm_toolbar_title_select_store))
        // Missing extras give null for the barcode detail and order id, 0 for the amount and false
        // for each flag.
        val incommBarcodeDetail =
            intent.getParcelableExtra<IncommBarcodeDetail>("INCOMM_BARCODE_DETAIL")
        val amount = intent.getIntExtra("ORDER_INCOMM_AMOUNT", 0)
        val orderUuid = intent.getStringExtra("INTENT_INCOMM_ORDER_UUID")
        isWalletLoad = intent.getBooleanExtra("INCOMM_WALLET_LOAD", false)
        isHistoryWalletLoad = intent.getBooleanExtra("INCOMM_HISTORY_WALLET_LOAD", false)
        // isFaremediumLoad is only passed on to the fragment; back handling does not read it.
        isFaremediumLoad = intent.getBooleanExtra("INCOMM_FAREMEDIUM_LOAD", false)
        replaceFragment(
            this, SelectRetailerFragment.newInstance(
                incommBarcodeDetail,
                amount,
                isWalletLoad,
                isHistoryWalletLoad,
                orderUuid, isFaremediumLoad
            ), R.id.fragment
        )
    }

    override fun getLayoutRes(): Int = R.layout.activity_select_retailer
}

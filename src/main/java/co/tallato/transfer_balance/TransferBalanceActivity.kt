package co.tallato.transfer_balance

import android.os.Bundle

import co.tallato.base.ToolbarActivity

import org.ridemetro.qticketing.R

/**
 * Hosts TransferBalanceFragment (a card's actions, request 117, or removing a virtual card with
 * "ForRemoveCard"); the fragment reads the "fare_media" extra. It answers RESULT_OK with
 * "fareMediumIdToFocus" once the balance has moved.
 */
class TransferBalanceActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_card_action

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.extras?.getString("title") ?: getString(R.string.transfer_balance_title))
        if (savedInstanceState == null) {
            replaceFragment(TransferBalanceFragment(), R.id.container)
        }
    }

    /** The first back press only closes an open card list. */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment !is TransferBalanceFragment || fragment.canGoBack()) {
            super.onBackPressed()
        }
    }
}

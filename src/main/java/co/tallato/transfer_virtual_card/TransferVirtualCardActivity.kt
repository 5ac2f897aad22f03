package co.tallato.transfer_virtual_card

import android.os.Bundle

import co.tallato.base.ToolbarActivity

import org.ridemetro.qticketing.R

/**
 * Hosts TransferVirtualCardFragment (started from the use screen, or from a card's actions with
 * extra "fare_media_id", which the fragment reads). It answers RESULT_OK once a card has moved.
 */
class TransferVirtualCardActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_transfer_virtual_card

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.transfer_existing_virtual_card))
        if (savedInstanceState == null) {
            replaceFragment(TransferVirtualCardFragment(), R.id.transferVirtualCardFragment)
        }
    }

    /** The first back press only closes an open card list. */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.transferVirtualCardFragment)
        if (fragment !is TransferVirtualCardFragment || fragment.canGoBack()) {
            super.onBackPressed()
        }
    }
}

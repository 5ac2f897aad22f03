package co.tallato.manage.block_unblock_card

import android.os.Bundle
import co.tallato.base.ToolbarActivity
import org.ridemetro.qticketing.R

/**
 * Hosts BlockUnblockCardFragment for the card of the "fare_media" extra, under the "title" extra
 * (a card's actions, request 116).
 */
class BlockUnblockCardActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_card_action

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.extras?.getString("title"))
        if (savedInstanceState == null) {
            replaceFragment(BlockUnblockCardFragment.newInstance().apply { arguments = intent.extras }, R.id.container)
        }
    }
}

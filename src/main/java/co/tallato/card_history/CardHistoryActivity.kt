/*
 * Opens the card history screen: sets the toolbar title from the intent and shows the history
 * fragment for the card passed in.
 */
package co.tallato.card_history

import android.os.Bundle
import co.tallato.base.ToolbarActivity
import co.tallato.domain.model.fare_medium.FareMedium
import org.ridemetro.qticketing.R

/** Hosts CardHistoryFragment for the card of the "fare_media" extra, under the "title" extra. */
class CardHistoryActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_card_history

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.extras?.getString("title"))
        // After recreation the restored fragment is kept; adding it again would stack a second
        // one.
        if (savedInstanceState == null) {
            replaceFragment(CardHistoryFragment.newInstance(intent.extras?.getParcelable<FareMedium>("fare_media")), R.id.container)
        }
    }
}

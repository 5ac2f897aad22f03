package co.tallato.use_tickets.passview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import org.ridemetro.qticketing.R
import javax.inject.Inject

/**
 * Makes the pass cards of the pass lists.
 */
class PassViewFactory @Inject constructor() {

    /** A card for [parent]; [multiSelect] cards carry the selection overlay (all of them do). */
    fun createPassViewHolderConfigs(parent: ViewGroup, multiSelect: Boolean): RowViewHolder {
        val card = LayoutInflater.from(parent.context).inflate(R.layout.item_pass_card, parent, false) as CardView
        return RowViewHolder(card)
    }
}

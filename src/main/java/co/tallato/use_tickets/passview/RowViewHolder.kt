package co.tallato.use_tickets.passview

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import co.tallato.sdk.Pass
import org.ridemetro.qticketing.R

/**
 * One pass card of the multi-select list: the pass name, why it cannot be used when it cannot,
 * and a selection overlay that [isSelected] shows.
 */
class RowViewHolder(@JvmField val card: CardView) {
    private val name: TextView = card.findViewById(R.id.pass_type)
    private val reason: TextView = card.findViewById(R.id.unavailable_reason_text)
    private val selectionOverlay: View = card.findViewById(R.id.selection_overlay)
    private val unavailableOverlay: View = card.findViewById(R.id.unavailable_pass_view_overlay)

    var isSelected = false
        set(value) {
            field = value
            selectionOverlay.visibility = if (value) View.VISIBLE else View.GONE
        }

    /** [unavailable]: the pass is locked; [disabled]: it cannot go with the current selection. */
    fun bindPass(pass: Pass, unavailable: Boolean, disabled: Boolean) {
        name.text = pass.labelName
        unavailableOverlay.visibility = if (unavailable || disabled) View.VISIBLE else View.GONE
        reason.text = if (unavailable) {
            card.resources.getStringArray(R.array.pass_locked_reasons).getOrElse(pass.lockedReason) { "" }
        } else ""
    }

    fun toggleSelection() {
        isSelected = !isSelected
    }
}

/*
 * Feeds a RecyclerView with one row per card in the list it is given. The row layout is picked by
 * mode when each holder is created. Each row is bound with the card's nickname, the theme text
 * colour and, when the layout has a number view, the printed number. The list is only read by
 * position, so its size fixes the row count.
 */
package co.tallato.transfer_virtual_card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.helpers.ConfHelper

import org.ridemetro.qticketing.R

/**
 * The rows of a card picker: mode 1 shows each card's nickname only, mode 2 its nickname and
 * printed number. A tap on a row hands its card to [onClick].
 */
class FareMediumSelectionAdapter(
    private val fareMedia: List<FareMedium>,
    private val confHelper: ConfHelper,
    private val mode: Int,
    private val onClick: (FareMedium) -> Unit
) : RecyclerView.Adapter<FareMediumSelectionAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.fareMediumCardNameTextView)
        /**
         * Nullable so that a row layout without this view still binds; the ?. in onBindViewHolder
         * then skips the number.
         */
        val number: TextView? = view.findViewById(R.id.fareMediumCardNumberTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any mode other than 1, not only 2, takes the detailed layout.
        val layout = if (mode == 1) R.layout.fare_medium_selection_item_row_minimal
        else R.layout.fare_medium_selection_item_row_detailed
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fareMedium = fareMedia[position]
        holder.name.text = fareMedium.nickname
        holder.name.setTextColor(confHelper.collectionThemePrimaryTextColor)
        holder.number?.text = fareMedium.printedCardNumber
        holder.itemView.setOnClickListener { onClick(fareMedium) }
    }

    override fun getItemCount() = fareMedia.size
}

/*
 * Shows one pass card per entry of passes. setPasses swaps the whole list and rebinds every card,
 * and updatePass replaces one pass matched by uuid. The listener and pass type are handed to each
 * holder once, when it is created. Every bind gives the holder the full list along with its own
 * pass.
 */
package co.tallato.use_tickets.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.sdk.Pass
import co.tallato.use_tickets.PassType
import co.tallato.use_tickets.viewholder.SingleItemViewHolder
import org.ridemetro.qticketing.R

/**
 * The pass cards of a Use Tickets page ([SingleItemViewHolder]): a tap on a card and on its
 * more-dots go to [clickListener].
 */
class UseTicketsAdapterNew(
    private val passType: PassType,
    private val clickListener: ClickListener
) : RecyclerView.Adapter<SingleItemViewHolder>() {

    interface ClickListener {
        fun onClick(pass: Pass, selectionOverlay: LinearLayout, cardView: CardView, passCount: Int)

        fun onMoreDotsClick(pass: Pass)
    }

    var passes: List<Pass> = emptyList()
        private set

    fun setPasses(passes: List<Pass>) {
        this.passes = passes
        notifyDataSetChanged()
    }

    fun updatePass(pass: Pass) {
        val index = passes.indexOfFirst { it.uuid == pass.uuid }
        if (index >= 0) {
            // Copied before the write because the list given to setPasses may be read-only; an
            // unknown uuid leaves the list as it is.
            passes = passes.toMutableList().also { it[index] = pass }
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemViewHolder {
        val holder = SingleItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pass_card, parent, false))
        // Set only at creation because both are fixed for the adapter, so recycled holders keep
        // the right values.
        holder.setClickListener(clickListener)
        holder.setPassType(passType)
        return holder
    }

    override fun onBindViewHolder(holder: SingleItemViewHolder, position: Int) {
        holder.setPasses(passes)
        holder.bind(passes[position])
        holder.showDots(true)
    }

    override fun getItemCount() = passes.size
}

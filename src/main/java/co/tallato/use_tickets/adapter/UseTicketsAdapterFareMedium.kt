/*
 * Keeps a private mutable copy of the fare media and the visual validation settings, and draws one
 * card per fare medium. setFareMediumsDetails replaces both and rebinds every card, and
 * updateFareMedium swaps a single entry matched by uuid. Each bind clears the holder's rows, then
 * adds one row per configured row type, but only when a click listener has been set.
 */
package co.tallato.use_tickets.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation
import co.tallato.use_tickets.viewholder.FareMediumViewHolder
import org.ridemetro.qticketing.R

/**
 * The user's virtual fare media on the use screen, one card each, drawn with the organization's
 * fare-medium row configuration.
 */
class UseTicketsAdapterFareMedium(private val activity: Activity?) : RecyclerView.Adapter<FareMediumViewHolder>() {

    interface ClickListener {
        fun onMoreDotsClick(fareMedium: FareMedium)
    }

    private var clickListener: ClickListener? = null
    private var fareMediums: MutableList<FareMedium> = mutableListOf()
    private var visualValidation: FareMediumVisualValidation? = null

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    fun setFareMediumsDetails(fareMediums: List<FareMedium>, fareMediumVisualValidation: FareMediumVisualValidation?) {
        // Copied so that updateFareMedium can replace entries in place without changing the
        // caller's list.
        this.fareMediums = fareMediums.toMutableList()
        visualValidation = fareMediumVisualValidation
        notifyDataSetChanged()
    }

    /** The position of the card with this fare medium id; 0 when none has it. */
    fun getItemPosition(fareMediumId: String?): Int =
        fareMediums.indexOfFirst { it.fareMediumId == fareMediumId }.coerceAtLeast(0)

    /** Replaces the card with the same uuid (e.g. once its contents have loaded). */
    fun updateFareMedium(fareMedium: FareMedium) {
        // Matched by uuid, not by fareMediumId as in getItemPosition; an unknown uuid changes
        // nothing.
        val index = fareMediums.indexOfFirst { it.uuid == fareMedium.uuid }
        if (index >= 0) {
            fareMediums[index] = fareMedium
            notifyItemChanged(index)
        }
    }

    fun isEmpty() = fareMediums.isEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FareMediumViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fare_medium, parent, false))

    override fun onBindViewHolder(holder: FareMediumViewHolder, position: Int) {
        // Holders are recycled and rows are appended below, so the old rows must go first or they
        // would pile up.
        holder.removeRows()
        holder.setFareMediumsDetails(fareMediums, visualValidation)
        // With no listener or no row configuration, the card is left with no rows at all.
        val listener = clickListener ?: return
        val configs = CustomerMobileApp.component.confHelper.organizationFareMediumConfigs ?: return
        for (config in configs) {
            holder.addSingleItemRow(config.singleItemRowType, position, listener, activity ?: holder.itemView.context)
        }
    }

    override fun getItemCount() = fareMediums.size
}

/*
 * Shows fare caps as a list, one row each with a label, a spent-of-cap text and a progress bar.
 * ListAdapter diffs each submitted list against the previous one with DIFF and rebinds only the
 * rows that were added or whose contents changed. The row layout is chosen from fareCappingType in
 * onCreateViewHolder, so every row of one adapter uses the same layout.
 */
package co.tallato.init_fare_capping

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.tallato.domain.model.init_fare_capping.FareCapping
import co.tallato.helpers.ConfHelper
import org.ridemetro.qticketing.R

/**
 * One row per fare cap: its name and period, spent against the cap, and a progress bar. The
 * connect type (fare_capping_type "connect_fare_capping") uses the connect row layout.
 */
class InitFareCappingAdapter(private val confHelper: ConfHelper, private val fareCappingType: String?) :
    ListAdapter<FareCapping, InitFareCappingAdapter.FareCappingViewHolder>(DIFF) {

    companion object {
        /**
         * Rows are matched by uuid, so a cap whose amounts change is updated in place rather than
         * removed and inserted. equals decides whether its row is rebound.
         */
        private val DIFF = object : DiffUtil.ItemCallback<FareCapping>() {
            override fun areItemsTheSame(oldItem: FareCapping, newItem: FareCapping) = oldItem.uuid == newItem.uuid
            override fun areContentsTheSame(oldItem: FareCapping, newItem: FareCapping) = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FareCappingViewHolder {
        val layout = if (fareCappingType == "connect_fare_capping") R.layout.item_fare_capping_connect else R.layout.item_fare_capping
        return FareCappingViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: FareCappingViewHolder, position: Int) {
        val capping = getItem(position)
        // Null parts are dropped before joining, so a cap named "Daily" with period "Week" reads
        // "Daily · Week", and one with no period reads just "Daily".
        holder.name.text = listOfNotNull(capping.name, capping.period).joinToString(" · ")
        holder.progressText.text = holder.itemView.context.getString(
            R.string.fare_capping_progress,
            confHelper.getConfigurationPurchaseOptionsCurrencySymbol(capping.spentAmount),
            confHelper.getConfigurationPurchaseOptionsCurrencySymbol(capping.capAmount)
        )
        holder.progress.max = capping.capAmount
        // The value is clamped to the cap so an overspent cap shows a full bar. For example, spent
        // 700 against a cap of 500 sets progress 500 of max 500.
        holder.progress.progress = minOf(capping.spentAmount, capping.capAmount)
    }

    class FareCappingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.fareCappingName)
        val progressText: TextView = itemView.findViewById(R.id.fareCappingProgressText)
        val progress: ProgressBar = itemView.findViewById(R.id.fareCappingProgress)
    }
}

/*
 * Lists the configured card actions of one tab as text rows. Items marked shouldHide are filtered
 * out on construction and on every update. A tap reports the item's action screen and title to the
 * callback, which opens that screen.
 */
package co.tallato.manage

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.menu.MenuItem
import org.ridemetro.qticketing.R

/** The card actions of one tab, those not hidden for the selected card; a tap opens the action's screen. */
class FareMediumCardDetailsAdapter(
    private val confHelper: ConfHelper,
    private val callback: ItemClickCallback,
    menuItems: List<MenuItem>
) : RecyclerView.Adapter<FareMediumCardDetailsAdapter.ViewHolder>() {

    interface ItemClickCallback {
        fun showScreen(fareType: String?, title: String?)
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    private var shown: List<MenuItem> = menuItems.filter { !it.shouldHide }

    /**
     * Replaces the whole list and redraws every row, since no per-item diff is done.
     */
    fun updateMenuItem(menuItems: List<MenuItem>) {
        shown = menuItems.filter { !it.shouldHide }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.fare_medium_card_details_item, parent, false) as TextView
    )

    override fun getItemCount() = shown.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = shown[position]
        holder.title.text = item.title
        holder.title.setTextColor(confHelper.backgroundThemePrimaryTextColor)
        // The screen is null when the item has no action, and the callback receives that null.
        holder.title.setOnClickListener { callback.showScreen(item.action?.screen, item.title) }
    }
}

/*
 * Builds a nested list: the outer adapter binds one holder per MenuGroup, and each holder has its
 * own inner RecyclerView fed by an ItemAdapter. setMenuGroups replaces the whole data set and
 * redraws it. Each bind gives the group's items to a fresh ItemAdapter built on
 * AbstractMenuItemAdapter, which handles the clicks. The inner adapter only inflates rows and sets
 * their titles.
 */
package co.tallato.settings.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.databinding.SettingsMenuGroupItemTemplateBinding
import co.tallato.sdk.model.menu.MenuGroup
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.widgets.dynamicmenu.AbstractMenuItemAdapter
import co.tallato.widgets.dynamicmenu.MenuClickManager
import org.ridemetro.qticketing.R

/**
 * The settings screen's menu: one row per group (its header and its items). A tap is handled as
 * [AbstractMenuItemAdapter] handles it: the [MenuClickManager] first, then the item's action sheet,
 * sign-in or sign-out, or its screen through ActionUtil.
 */
class SettingsMenuAdapter(
    private val context: Context,
    private val menuClickManager: MenuClickManager
) : RecyclerView.Adapter<SettingsMenuAdapter.GroupHolder>() {

    /**
     * Starts empty, so the list shows nothing until setMenuGroups is called.
     */
    private var menuGroups: List<MenuGroup> = emptyList()

    /**
     * A null list is treated as empty. Every row is redrawn, because the whole list may have
     * changed.
     */
    fun setMenuGroups(menuGroups: List<MenuGroup>?) {
        this.menuGroups = menuGroups.orEmpty()
        notifyDataSetChanged()
    }

    /**
     * One row per group, not per item.
     */
    override fun getItemCount(): Int = menuGroups.size

    /**
     * Inflated with the adapter's own context rather than the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder =
        GroupHolder(SettingsMenuGroupItemTemplateBinding.inflate(LayoutInflater.from(context), parent, false))

    /**
     * Holders are reused across groups, so the header text, the header visibility and the inner
     * adapter are all set again on every bind.
     */
    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val group = menuGroups[position]
        holder.binding.groupTitle.text = group.header
        // A header that is null or empty is hidden entirely, so the group's items sit directly
        // under the previous group.
        holder.binding.groupTitle.visibility = if (group.header.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A new inner adapter is created on every bind, and the group's items are handed to it as
        // they are.
        holder.binding.recyclerView.adapter = ItemAdapter(group.menuItems)
    }

    /**
     * The layout manager is set once per holder here, because holders are reused while adapters
     * are swapped on each bind.
     */
    class GroupHolder(val binding: SettingsMenuGroupItemTemplateBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Uses the row view's own context.
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context)
        }
    }

    /**
     * Declared inner so it can use the outer adapter's context and menuClickManager. The app's
     * confHelper comes from the app component.
     */
    private inner class ItemAdapter(items: List<MenuItem>) : AbstractMenuItemAdapter<ItemHolder>(
        CustomerMobileApp.component.confHelper, context, items, menuClickManager, null
    ) {
        /**
         * Rows use their own layout, separate from the group template.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
            ItemHolder(LayoutInflater.from(context).inflate(R.layout.settings_menu_item_template, parent, false))

        /**
         * Only the title is bound here; the base class takes care of taps.
         */
        override fun onBindViewHolder(holder: ItemHolder, position: Int, menuItem: MenuItem) {
            holder.title.text = menuItem.title
        }
    }

    /**
     * Extends the base holder type that AbstractMenuItemAdapter requires.
     */
    private class ItemHolder(itemView: View) : AbstractMenuItemAdapter.AbstractMenuItemHolder(itemView) {
        /**
         * Looked up once per holder, not on every bind.
         */
        val title: TextView = itemView.findViewById(R.id.settingsMenuItemSingleTitle)
    }
}

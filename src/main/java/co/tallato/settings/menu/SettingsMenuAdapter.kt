package co.tallato.settings.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.databinding.SettingsMenuGroupItemTemplateBinding
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.Action
import co.tallato.sdk.model.menu.MenuGroup
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.widgets.dynamicmenu.MenuClickManager
import org.ridemetro.qticketing.R

/**
 * The settings screen's menu: one row per group (its header and its items). A tap goes to the
 * [MenuClickManager] first; if it does not consume it, an action sheet item opens its sheet and the
 * authentication item starts sign-out (signed in) or sign-in (signed out). Items that open other
 * screens are started by ActionUtil, which is not yet part of this build.
 */
class SettingsMenuAdapter(
    private val context: Context,
    private val menuClickManager: MenuClickManager
) : RecyclerView.Adapter<SettingsMenuAdapter.GroupHolder>() {

    private var menuGroups: List<MenuGroup> = emptyList()

    fun setMenuGroups(menuGroups: List<MenuGroup>?) {
        this.menuGroups = menuGroups.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = menuGroups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder =
        GroupHolder(SettingsMenuGroupItemTemplateBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val group = menuGroups[position]
        holder.binding.groupTitle.text = group.header
        holder.binding.groupTitle.visibility = if (group.header.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.binding.recyclerView.adapter = ItemAdapter(group.menuItems.filter { !it.shouldHide })
    }

    private fun onItemClicked(item: MenuItem) {
        if (menuClickManager.onMenuItemClicked(item)) return
        val action = item.action ?: return
        when {
            action.isActionSheet -> menuClickManager.onActionSheetClicked(action.actionSheet ?: action.screen)
            action.type.equals(Action.AUTHENTICATION, true) ->
                if (TallatoSDK.isLoggedIn()) menuClickManager.onLogOutInitiated() else menuClickManager.onLogInInitiated()
        }
    }

    class GroupHolder(val binding: SettingsMenuGroupItemTemplateBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context)
        }
    }

    private inner class ItemAdapter(private val items: List<MenuItem>) : RecyclerView.Adapter<ItemHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
            ItemHolder(LayoutInflater.from(context).inflate(R.layout.settings_menu_item_template, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val item = items[position]
            holder.title.text = item.title
            holder.itemView.setOnClickListener { onItemClicked(item) }
        }
    }

    private class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.settingsMenuItemSingleTitle)
    }
}

/*
 * Shows the menu groups of one navigation-menu item from the configuration in a
 * SettingsMenuAdapter. The item is chosen by its action screen, and every MenuClickManager
 * callback here is a no-op.
 */
package co.tallato.menu

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.base.MasterActivity
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.settings.menu.SettingsMenuAdapter
import co.tallato.widgets.dynamicmenu.MenuClickManager
import org.ridemetro.qticketing.R

/**
 * A sub-menu of the navigation menu ("more_menu", or "maps_menu" with is_map_type_menu): the
 * groups that the configured item of that screen holds, shown as the settings menu shows its own.
 */
class MenuActivity : MasterActivity(), MenuClickManager {

    override fun getLayoutRes() = R.layout.activity_more_info

    override fun useHamburgerMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.getStringExtra("title"))
        // An explicit "action" extra wins; otherwise the map flag picks between the two screens.
        val screen = intent.getStringExtra("action")
            ?: if (intent.getBooleanExtra("is_map_type_menu", false)) "maps_menu" else "more_menu"
        // Null when the configuration is missing or no item matches, and then null menu groups go
        // to the adapter.
        val item = confHelper.conf?.clients?.customerMobile?.navigationMenu?.firstOrNull { it.action?.screen == screen }
        val adapter = SettingsMenuAdapter(this, this)
        findViewById<RecyclerView>(R.id.moreInfoMenuGroupRecyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        adapter.setMenuGroups(item?.action?.menuGroups)
    }

    override fun getAttachedActivity(): Activity = this

    override fun onActionSheetClicked(actionSheetType: String?) {}

    override fun onLogInInitiated() {}

    override fun onLogOutInitiated() {}

    /**
     * Returns false and does nothing for any item.
     */
    override fun onMenuItemClicked(item: MenuItem): Boolean = false

    override fun onWebViewItemRequiresConnection(): Boolean = false

    override fun shouldUseTaskStack(): Boolean = false
}

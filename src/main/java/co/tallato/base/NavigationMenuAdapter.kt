/*
 * Adapter for the navigation drawer rows built from menu items. An item counts as selected when
 * selectionItem matches its action's screen or hyperlink, ignoring case. The selected row gets the
 * accent colour, a faint accent background, its selected image and an active-screen content
 * description. Other rows use the primary text colour, their unselected image and a selector that
 * only shows colour while pressed. Setting selectionItem rebinds every row. Web-view items open
 * through an intent that carries a "toggle" extra.
 */
package co.tallato.base

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.databinding.NavigationMenuItemTemplateBinding
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.shared.ActionUtil
import co.tallato.widgets.dynamicmenu.AbstractMenuItemAdapter
import co.tallato.widgets.dynamicmenu.MenuClickManager
import co.tallato.widgets.dynamicmenu.MenuItemDrawableLoader
import co.tallato.widgets.util.addSuffix

import org.ridemetro.qticketing.R

/**
 * <h1>Adapter that drives the UI of the navigation drawer from a list of menuItems</h1>
 */

class NavigationMenuAdapter(
    confHelper: ConfHelper?,
    context: Context,
    menuItems: List<MenuItem>,
    menuClickManager: MenuClickManager,
    analyticsPlatformAdapter: AnalyticsPlatformAdapter?
) : AbstractMenuItemAdapter<NavigationMenuAdapter.NavigationMenuItemHolder>(
    confHelper!!,
    context,
    menuItems,
    menuClickManager,
    analyticsPlatformAdapter
) {

    /**
     * Holds only the binding of the most recently inflated row. This is why onBindViewHolder binds
     * the holder's own itemView instead of reading this field.
     */
    private var binding: NavigationMenuItemTemplateBinding? = null
    private fun getBinding(): NavigationMenuItemTemplateBinding {
        return binding!!
    }

    /**
     * This is used for highlighting the selected navigation drawer menu item
     */
    var selectionItem: String? = null
        set(selectionItem) {
            field = selectionItem
            notifyDataSetChanged()
        }

    /**
     * A null or empty selection never matches. Otherwise the screen is checked first, then the
     * hyperlink. For example, "settings" matches a screen of "Settings". A null action compares
     * against null and yields false.
     */
    private fun shouldSelect(selectedItem: String?, menuItem: MenuItem): Boolean {
        if (!TextUtils.isEmpty(selectedItem)) {
            if (selectedItem.equals(menuItem.action?.screen, ignoreCase = true)) {
                return true
            }

            return selectedItem.equals(menuItem.action?.hyperlink, ignoreCase = true)
        }

        return false
    }

    /**
     * Position of the first menu item matching the selection item, or 0 if none matches.
     */
    fun getSelectedItemPos(): Int {
        // Returns the first matching index. It also returns 0 when nothing matches, so a result of
        // 0 can mean either the first item or no selection.
        menuItems.forEachIndexed { index, item ->
            if (shouldSelect(selectionItem, item)) {
                return index
            }
        }
        return 0
    }

    override fun handleWebView(
        activity: Activity?,
        item: MenuItem
    ) {
        // Both the activity and the base account URL are asserted non-null, so either being null
        // throws a NullPointerException here.
        val baseAccountUrl = TallatoSDK.SDKUtility.getBaseAccountUrl()
        val intent = ActionUtil.getWebViewIntent(
            activity!!,
            item,
            baseAccountUrl!!,
            confHelper.isNativeLogin()
        )
        // The safe call skips the extra when no intent was built, but launchIntent is still called
        // with that null intent.
        intent?.putExtra("toggle", true)
        super.launchIntent(activity, intent)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NavigationMenuItemHolder {
        val inflater = LayoutInflater.from(parent.context)
        binding = NavigationMenuItemTemplateBinding.inflate(inflater, parent, false)
        return NavigationMenuItemHolder(getBinding().root)
    }

    override fun onBindViewHolder(
        holder: NavigationMenuItemHolder,
        position: Int,
        menuItem: MenuItem
    ) {
        // The binding is rebuilt from the holder's view, so each row is styled through its own
        // views rather than the shared binding field.
        with(NavigationMenuItemTemplateBinding.bind(holder.itemView)) {
            val primaryContentColor = confHelper.getNavigationThemePrimaryTextColor()
            this.bmString.text = menuItem.title

            if (shouldSelect(selectionItem, menuItem)) {
                with(root) {
                    // The content description is the title, then a space, then the active-screen
                    // string, so screen readers announce which row is current.
                    contentDescription = menuItem.title.addSuffix(
                        " "
                    ).addSuffix(
                        root.context.getString(R.string.navigation_drawer_active_screen_voonly, "")
                    )
                    // An alpha of 50 out of 255 gives roughly 20% opacity over the accent colour.
                    setBackgroundColor(
                        ColorUtils.setAlphaComponent(confHelper.getNavigationThemeAccentColor(), 50)
                    )
                }
                bmString.setTextColor(confHelper.getNavigationThemeAccentColor())
                bmIcon.imageTintList =
                    ColorStateList.valueOf(confHelper.getNavigationThemeAccentColor())
                bmIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        root.context,
                        MenuItemDrawableLoader.getDrawableIdRes(menuItem.selectedImage)
                    )
                )
            } else {
                with(root) {
                    contentDescription = menuItem.title
                    // A new selector is created for each unselected bind, so rows do not share
                    // drawable state.
                    background = makeSelector(primaryContentColor)
                }
                bmString.setTextColor(primaryContentColor)
                bmIcon.imageTintList = ColorStateList.valueOf(primaryContentColor)
                bmIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        root.context,
                        MenuItemDrawableLoader.getDrawableIdRes(menuItem.unselectedImage)
                    )
                )
            }
        }
    }

    companion object {
        /**
         * The first matching state wins, so the empty state set, which matches any state, must be
         * added after the pressed state. The alpha of 45 applies to the whole drawable. The
         * fade-out after release lasts 400 ms.
         */
        private fun makeSelector(color: Int): StateListDrawable {
            val res = StateListDrawable()
            res.setExitFadeDuration(400)
            res.alpha = 45
            val colorDrawable = ColorDrawable(color)
            res.addState(intArrayOf(android.R.attr.state_pressed), colorDrawable)
            res.addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
            return res
        }
    }

    class NavigationMenuItemHolder(itemView: View) : AbstractMenuItemAdapter.AbstractMenuItemHolder(itemView)
}

package co.tallato.widgets.dynamicmenu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.Action
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.shared.ActionUtil
import co.tallato.widgets.util.isOnline
import java.util.Locale

/**
 * A list of configured menu items (the navigation drawer, a settings group). Subclasses draw the
 * rows; a tap goes to the [MenuClickManager] first and, if it does not consume it, an action sheet
 * item opens its sheet, the authentication item starts sign-out (signed in) or opens the sign-in
 * screen (signed out), and the other items start their screen, web page or static resource through
 * [ActionUtil].
 */
abstract class AbstractMenuItemAdapter<T : AbstractMenuItemAdapter.AbstractMenuItemHolder>(
    protected val confHelper: ConfHelper,
    protected val context: Context,
    menuItems: List<MenuItem>,
    private val menuClickManager: MenuClickManager,
    protected val analyticsPlatformAdapter: AnalyticsPlatformAdapter?
) : RecyclerView.Adapter<T>() {

    protected val menuItems: List<MenuItem> = menuItems.filter { !it.shouldHide }

    override fun getItemCount(): Int = menuItems.size

    override fun onBindViewHolder(holder: T, position: Int) {
        val menuItem = menuItems[position]
        holder.itemView.setOnClickListener { onItemClicked(menuItem) }
        onBindViewHolder(holder, position, menuItem)
    }

    abstract fun onBindViewHolder(holder: T, position: Int, menuItem: MenuItem)

    private fun onItemClicked(item: MenuItem) {
        if (menuClickManager.onMenuItemClicked(item)) return
        val action = item.action ?: return
        val activity = menuClickManager.getAttachedActivity()
        val isNative = confHelper.isNativeLogin()
        when {
            action.isActionSheet -> menuClickManager.onActionSheetClicked(action.actionSheet ?: action.screen)
            action.type.equals(Action.AUTHENTICATION, true) && TallatoSDK.isLoggedIn() -> menuClickManager.onLogOutInitiated()
            ActionUtil.isActivity(action, isNative) -> {
                if (action.type.equals(Action.AUTHENTICATION, true)) menuClickManager.onLogInInitiated()
                launchIntent(activity, activity?.let { ActionUtil.getActivityIntent(it, item, isNative) })
            }
            ActionUtil.isWebView(action, isNative) ->
                if (context.isOnline() || !menuClickManager.onWebViewItemRequiresConnection()) handleWebView(activity, item)
            action.isStaticResource ->
                launchIntent(activity, ActionUtil.getStaticResourcesIntent(context, item, Locale.getDefault().language))
        }
    }

    /** Opens a web item's page (ActionUtil opens it itself and gives no intent back). */
    open fun handleWebView(activity: Activity?, item: MenuItem) {
        val intent = ActionUtil.getWebViewIntent(
            activity!!, item, TallatoSDK.SDKUtility.getBaseAccountUrl()!!, confHelper.isNativeLogin()
        )
        launchIntent(activity, intent)
    }

    /** Starts the item's screen; a null intent (no screen for the item) starts nothing. */
    fun launchIntent(activity: Activity?, intent: Intent?) {
        if (activity == null || intent == null) return
        if (menuClickManager.shouldClearStack()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        activity.startActivity(intent)
    }

    open class AbstractMenuItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

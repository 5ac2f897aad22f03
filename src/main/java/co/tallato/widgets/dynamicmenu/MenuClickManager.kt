package co.tallato.widgets.dynamicmenu

import android.app.Activity
import co.tallato.sdk.model.menu.MenuItem

/**
 * The screen behind a configured menu: menu adapters report taps here first and ask it for what
 * they need to start the item's screen.
 */
interface MenuClickManager {

    fun getAttachedActivity(): Activity?

    /** An item whose action opens an action sheet (e.g. "elerts_action_sheet"). */
    fun onActionSheetClicked(actionSheetType: String?)

    fun onLogInInitiated()

    fun onLogOutInitiated()

    /** Called before an item is handled; true consumes the tap. */
    fun onMenuItemClicked(item: MenuItem): Boolean

    /** A web item tapped while offline; true consumes the tap. */
    fun onWebViewItemRequiresConnection(): Boolean

    fun shouldUseTaskStack(): Boolean

    fun shouldClearStack(): Boolean = false
}

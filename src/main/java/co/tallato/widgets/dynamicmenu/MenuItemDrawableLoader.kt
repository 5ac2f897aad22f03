package co.tallato.widgets.dynamicmenu

import androidx.annotation.DrawableRes
import org.ridemetro.qticketing.R

/**
 * The drawable of a configured menu icon, named in conf.json (a menu item's selected_image or
 * unselected_image) after the app's drawable of that name.
 */
object MenuItemDrawableLoader {

    /** The drawable with the given name; the plain menu icon when there is no name or no such drawable. */
    @DrawableRes
    fun getDrawableIdRes(name: String?): Int {
        if (name.isNullOrEmpty()) return R.drawable.ic_menu_item
        return try {
            R.drawable::class.java.getField(name).getInt(null)
        } catch (e: ReflectiveOperationException) {
            R.drawable.ic_menu_item
        }
    }
}

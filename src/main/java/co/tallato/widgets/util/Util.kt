package co.tallato.widgets.util

import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * Device helpers used by the screens (members are added as callers need them).
 */
object Util {

    /**
     * True while a screen reader such as TalkBack runs: accessibility is on and it explores by touch.
     */
    @JvmStatic
    fun isTalkBackAccessibilityEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return false
        return manager.isEnabled && manager.isTouchExplorationEnabled
    }
}

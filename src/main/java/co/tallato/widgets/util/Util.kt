package co.tallato.widgets.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Point
import android.provider.Settings
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import co.tallato.sdk.Utils

object Util {

    @JvmStatic
    fun dpToPx(dp: Double): Int = Utils.dpToPx(dp)

    /**
     * Keeps the last four characters and stars every digit before them, so "5551234567" becomes
     * "******4567".
     */
    @JvmStatic
    fun maskMobileNumber(mobileNumber: String): String {
        val visibleFrom = mobileNumber.length - 4
        return mobileNumber.mapIndexed { index, char ->
            if (index < visibleFrom && char.isDigit()) '*' else char
        }.joinToString("")
    }

    /**
     * True while a screen reader with touch exploration (TalkBack) is on.
     */
    @JvmStatic
    fun isTalkBackAccessibilityEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
    }

    /**
     * The display size in pixels: x is the width, y the height.
     */
    @JvmStatic
    fun getScreenSize(activity: Activity): Point {
        val metrics = activity.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * The system screen brightness as a window brightness from 0 to 1. Without an activity or a
     * readable setting, the window follows the system (BRIGHTNESS_OVERRIDE_NONE).
     */
    @JvmStatic
    fun getSystemBrightness(activity: Activity?): Float {
        val resolver = activity?.contentResolver ?: return WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        return try {
            Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS) / 255f
        } catch (e: Settings.SettingNotFoundException) {
            WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        }
    }

    /**
     * Registers the signed-in user and the organization with the Elerts safety-report SDK, after a
     * sign-in when confHelper.isElertSdkEnabled. The Elerts SDK is not part of this build, so this
     * stand-in does nothing; the report screens it would serve are not reachable either.
     */
    @JvmStatic
    fun regUserAndOrgForECUI(application: Application) = Unit
}

/*
 * Turns a menu item's Action into a way to open it: an intent for a native screen, a Custom Tab
 * for a web page, or an intent for a bundled static file. isActivity and isWebView sort actions by
 * type and screen. getActivityIntent and getWebViewIntent call them again before building
 * anything, so they return nothing for actions of the other kind. The isNative flag sends the
 * password and account screens either to native screens or to web pages. getWebViewIntent opens
 * the tab itself, and getStaticResourcesIntent builds asset file names that carry the locale.
 */
package co.tallato.shared

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Browser
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import co.tallato.acknowledgements.AcknowledgementsActivity
import co.tallato.appnotification.NotificationsActivity
import co.tallato.authentication.AuthenticationActivity
import co.tallato.authentication.mfa.MultiFactorAuthenticationActivity
import co.tallato.biometric.BiometricSettingActivity
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.customtabs.CustomTabsActivityHelper
import co.tallato.customtabs.CustomTabsHelper
import co.tallato.customtabs.WebViewFallback
import co.tallato.fare_capping.FareCappingActivity
import co.tallato.manage.ManageCardsActivity
import co.tallato.manage.unattach_passes.UnattachedPassesActivity
import co.tallato.menu.MenuActivity
import co.tallato.nativeappsupport.NativeAppSupportActivity
import co.tallato.notification_settings.NotificationSettingsActivity
import co.tallato.payment_methods.PaymentMethodsActivity
import co.tallato.purchase_history.OrderHistoryActivity
import co.tallato.rewards.RewardsActivity
import co.tallato.schedules.SchedulesActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.common.Action
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.settings.SettingsActivity
import co.tallato.static_resource.ImageRendererActivity
import co.tallato.static_resource.PdfRendererActivity
import co.tallato.subscriptions.ListSubscriptionsActivity
import co.tallato.ticket_storage.TicketStorageActivity
import co.tallato.use_tickets.UseTicketsActivity
import co.tallato.userphoto.AccountPhotoActivity
import co.tallato.voucher_redeem.VoucherRedeemActivity
import co.tallato.webview.WebViewActivity
import org.ridemetro.qticketing.R
import java.util.Locale

object ActionUtil {

    /**
     * True when getActivityIntent can build a native intent for the action. The screen set here
     * must match the cases of the when in getActivityIntent, which returns null for any screen it
     * has no case for.
     */
    @JvmStatic
    fun isActivity(action: Action, isNative: Boolean): Boolean {
        val screen = action.screen
        val type = action.type
        // An authentication type counts before the screen is looked at, so such an action
        // qualifies even with no screen. getActivityIntent checks the type first to match.
        if (type.equals("authentication", ignoreCase = true)) {
            return true
        }
        // TextUtils.isEmpty treats null and "" alike, so an action with no screen is never a
        // native screen unless its type is authentication.
        if (TextUtils.isEmpty(screen)) {
            return false
        }
        // Matching ignores case here, and the when in getActivityIntent lowercases the screen
        // before matching, so a screen that differs only in case still maps to its activity.
        return (screen.equals("payment_methods", ignoreCase = true)
                || screen.equals("purchase_history", ignoreCase = true)
                || screen.equals("ticket_location", ignoreCase = true)
                || screen.equals("ticket_voucher", ignoreCase = true)
                || screen.equals("acknowledgments", ignoreCase = true)
                || screen.equals("store", ignoreCase = true)
                || screen.equals("manage", ignoreCase = true)
                || screen.equals("use_tickets", ignoreCase = true)
                || screen.equals("settings", ignoreCase = true)
                || screen.equals("notifications", ignoreCase = true)
                || screen.equals("more_menu", ignoreCase = true)
                || screen.equals("maps_menu", ignoreCase = true)
                || screen.equals("biometric_sign_in", ignoreCase = true)
                || screen.equals("native_authentication", ignoreCase = true)
                || screen.equals("password", ignoreCase = true) && isNative
                || screen.equals("account", ignoreCase = true) && isNative
                || screen.equals("voucher_code", ignoreCase = true)
                || screen.equals("manage_pin", ignoreCase = true)
                || screen.equals("unattached_passes", ignoreCase = true)
                || screen.equals("account_photo", ignoreCase = true)
                || screen.equals("notification_settings", ignoreCase = true)
                || screen.equals("hacon_schedule", ignoreCase = true)
                || screen.equals("hacon_nycf_trip_planner", ignoreCase = true)
                || screen.equals("hacon_trip_planner", ignoreCase = true)
                || screen.equals("hacon_alarms", ignoreCase = true)
                || screen.equals("hacon_schedule", ignoreCase = true)
                || screen.equals("hacon_mobility_map", ignoreCase = true)
                || screen.equals("hacon_network_maps", ignoreCase = true)
                || screen.equals("native_schedule", ignoreCase = true)
                || screen.equals("hacon_alarms", ignoreCase = true)
                || screen.equals("security_question", ignoreCase = true)
                || screen.equals("subscriptions", ignoreCase = true)
                || screen.equals("native_app_support", ignoreCase = true)
                || screen.equals("native_fare_capping", ignoreCase = true)
                || screen.equals("rewards", ignoreCase = true)
                || screen.equals("delete_account", ignoreCase = true)
                || screen.equals("init_delete_account", ignoreCase = true)
                || screen.equals("two_factor_authentication", ignoreCase = true))
    }

    /**
     * The web side of the sort. A hyperlink type wins whatever the screen is. Password and account
     * qualify here only when isNative is false, which is the reverse of isActivity, so for those
     * two screens exactly one of the two checks is true for a given flag.
     */
    @JvmStatic
    fun isWebView(action: Action, isNative: Boolean): Boolean {
        val type = action.type
        // The null check comes first, so an action with no type falls through to the screen
        // checks.
        if (type != null && type.equals("hyperlink", ignoreCase = true)) {
            return true
        }
        val screen = action.screen
        return if (TextUtils.isEmpty(screen)) {
            false
        } else (screen.equals("linked_accounts", ignoreCase = true)
                || screen.equals("password", ignoreCase = true) && !isNative
                || screen.equals("terms_of_service", ignoreCase = true)
                || screen.equals("account", ignoreCase = true) && !isNative)
    }

    /**
     * Returns null unless isActivity accepts the action. Otherwise it picks the target class from
     * the lowercased screen and attaches the menu title, an origin of "menu", the raw screen name
     * and any screen-specific flags.
     */
    @JvmStatic
    fun getActivityIntent(activity: Activity, menuItem: MenuItem, isNative: Boolean): Intent? {
        val action = menuItem.getAction()
        if (action == null || !isActivity(action, isNative)) {
            return null
        } else {
            val bundle = Bundle()
            // Every native intent starts with the menu title. Later steps may change it: the hacon
            // branches replace it with a fixed label.
            bundle.putString("title", menuItem.getTitle())
            // The authentication type goes to AuthenticationActivity with only the title and
            // origin. It gets no action extra and no default screen, whatever the screen field
            // holds.
            if (action.type.equals("authentication", ignoreCase = true)) {
                val authIntent: Intent = Intent(activity, AuthenticationActivity::class.java)
                authIntent.putExtra("origin", "menu")
                authIntent.putExtras(bundle)
                return authIntent
            } else {
                val screen = action.screen
                var clazz: Class<*>
                if (screen != null) {
                    // Locale.ROOT keeps the lowercasing the same on every device; under a Turkish
                    // locale, for example, "I" would not lowercase to "i" and the match would
                    // fail.
                    when (screen.lowercase(Locale.ROOT)) {
                        "more_menu" -> {
                            clazz = MenuActivity::class.java
                        }
                        "maps_menu" -> {
                            clazz = MenuActivity::class.java
                            // Both menu screens open MenuActivity; only this flag tells the map
                            // menu apart.
                            bundle.putBoolean("is_map_type_menu", true)
                        }
                        "rewards" -> {
                            clazz = RewardsActivity::class.java
                            bundle.putString("title", menuItem.getTitle())
                        }
                        "biometric_sign_in" -> clazz = BiometricSettingActivity::class.java
                        "manage_pin" -> {
                            // Several screens (manage_pin, voucher_code, password, account,
                            // init_delete_account, delete_account) all open AuthenticationActivity
                            // and differ only in EXTRA_KEY_DEFAULT_SCREEN. native_authentication
                            // opens it with no default screen.
                            clazz = AuthenticationActivity::class.java
                            bundle.putString("EXTRA_KEY_DEFAULT_SCREEN", "MANAGE_PIN")
                        }
                        "purchase_history" -> clazz = OrderHistoryActivity::class.java
                        "account_photo" -> clazz = AccountPhotoActivity::class.java
                        "payment_methods" -> clazz = PaymentMethodsActivity::class.java
                        "native_app_support" -> clazz = NativeAppSupportActivity::class.java
                        "notification_settings" -> clazz = NotificationSettingsActivity::class.java
                        "manage" -> clazz = ManageCardsActivity::class.java
                        "use_tickets" -> clazz = UseTicketsActivity::class.java
                        "notifications" -> clazz = NotificationsActivity::class.java
                        "settings" -> clazz = SettingsActivity::class.java
                        "store" -> clazz = BuyTicketsActivity::class.java
                        "two_factor_authentication" -> {
                            clazz = MultiFactorAuthenticationActivity::class.java
                            bundle.putString("title", menuItem.getTitle())
                        }
                        "acknowledgments" -> clazz = AcknowledgementsActivity::class.java
                        "ticket_voucher" -> clazz = VoucherRedeemActivity::class.java
                        "voucher_code" -> {
                            bundle.putString("EXTRA_KEY_DEFAULT_SCREEN", "VOUCHER_CODE")
                            clazz = AuthenticationActivity::class.java
                        }
                        "password" -> {
                            bundle.putString("EXTRA_KEY_DEFAULT_SCREEN", "CHANGE_PASSWORD")
                            clazz = AuthenticationActivity::class.java
                        }
                        "native_schedule" -> clazz = SchedulesActivity::class.java
                        "native_authentication" -> clazz = AuthenticationActivity::class.java
                        "account" -> {
                            bundle.putString("EXTRA_KEY_DEFAULT_SCREEN", "ACCOUNT_MANAGEMENT")
                            clazz = AuthenticationActivity::class.java
                        }
                        "ticket_location" -> clazz = TicketStorageActivity::class.java
                        "subscriptions" -> {
                            clazz = ListSubscriptionsActivity::class.java
                            bundle.putString("title", menuItem.getTitle())
                        }
                        "security_question" -> {
                            clazz = SecurityQuestionActivity::class.java
                            bundle.putString("title", menuItem.getTitle())
                            bundle.putBoolean("SECURITY_QUESTIONS_SETTING", true)
                        }
                        "unattached_passes" -> {
                            clazz = UnattachedPassesActivity::class.java
                            // The flag is set here even though the target is
                            // UnattachedPassesActivity, not AuthenticationActivity.
                            bundle.putString("EXTRA_KEY_DEFAULT_SCREEN", "ACCOUNT_MANAGEMENT")
                        }
                        "native_fare_capping" -> {
                            clazz = FareCappingActivity::class.java
                            bundle.putString("title", menuItem.getTitle())
                        }
                        "init_delete_account" -> {
                            clazz = AuthenticationActivity::class.java
                            bundle.putString("EXTRA_KEY_DEFAULT_SCREEN", "INIT_DELETE_ACCOUNT")
                        }
                        "delete_account" -> {
                            clazz = AuthenticationActivity::class.java
                            bundle.putString("EXTRA_KEY_DEFAULT_SCREEN", "DELETE_ACCOUNT")
                        }
                        "hacon_trip_planner" -> {
                            // All six hacon screens open UseTicketsActivity. The fixed title and
                            // the action extra holding the screen name are the only differences
                            // between them.
                            bundle.putString("title", "Trip")
                            clazz = UseTicketsActivity::class.java
                        }
                        "hacon_schedule" -> {
                            bundle.putString("title", "Schedule")
                            clazz = UseTicketsActivity::class.java
                        }
                        "hacon_network_maps" -> {
                            bundle.putString("title", "System Map PDFs")
                            clazz = UseTicketsActivity::class.java
                        }
                        "hacon_nycf_trip_planner" -> {
                            bundle.putString("title", "Trip")
                            clazz = UseTicketsActivity::class.java
                        }
                        "hacon_alarms" -> {
                            bundle.putString("title", "Alarms")
                            clazz = UseTicketsActivity::class.java
                        }
                        "hacon_mobility_map" -> {
                            bundle.putString("title", "System Map")
                            clazz = UseTicketsActivity::class.java
                        }
                        else -> return null
                    }
                    // The else branch returns early, so clazz is assigned on every path that
                    // reaches this point.
                    val intent: Intent = Intent(activity, clazz)
                    // The bundle goes in first and origin and action are added after it, so those
                    // two would win over any same-named key in the bundle.
                    intent.putExtras(bundle)
                    intent.putExtra("origin", "menu")
                    // The screen name is passed as received, not lowercased. A screen of "Store"
                    // matches the "store" case but arrives as "Store" in the extra.
                    intent.putExtra("action", menuItem.getAction()!!.screen)
                    return intent
                } else {
                    return null
                }
            }
        }
    }

    /**
     * Read anew on each access. A token takes priority over a client id, and with neither the
     * value is empty. The text keeps the leading space as written: token abc gives " Bearer abc",
     * and client id 7 gives " Client client_id=7".
     */
    private val authorizationHeader: String
        get() {
            if (TallatoSDK.SDKUtility.getAuthToken() != null) {
                return " Bearer " + TallatoSDK.SDKUtility.getAuthToken()
            } else if (TallatoSDK.SDKUtility.getClientId() != null) {
                return " Client client_id=" + TallatoSDK.SDKUtility.getClientId()
            } else {
                return ""
            }
        }

    /**
     * Opens the page itself, as a side effect, and returns null on every path. The return value
     * does not tell the caller whether a tab was opened, and the caller gets no intent to launch.
     */
    @JvmStatic
    fun getWebViewIntent(context: Context, menuItem: MenuItem, baseUrl: String, isNative: Boolean): Intent? {
        val action = menuItem.getAction()
        var defaultUrl: String
        if (action != null && isWebView(action, isNative)) {
            // Hyperlinks open action.hyperlink exactly as given, and unlike the screen branch they
            // carry no Authorization header.
            if (action.type.equals("hyperlink", ignoreCase = true)) {
                val builder = CustomTabsIntent.Builder()
                        .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .enableUrlBarHiding()
                        .setShowTitle(true)
                val customTabsIntent = builder.build()
                CustomTabsHelper.addKeepAliveExtra(context, customTabsIntent.intent)
                CustomTabsActivityHelper.openCustomTab(context, customTabsIntent, action.hyperlink,
                        WebViewFallback())
            } else {
                val screen = action.screen
                if (screen != null) {
                    // Only these screens have a relative path. Any other screen returns null
                    // before a tab is built.
                    defaultUrl = when (screen.lowercase(Locale.ROOT)) {
                        "terms_of_service" -> "terms-conditions"
                        "linked_accounts" -> "settings/connections"
                        "password" -> "settings/password"
                        "account" -> "settings/basic"
                        "notification_settings" -> "settings/notifications"
                        else -> return null
                    }
                    // Plain concatenation with no separator: baseUrl must end in "/" for
                    // "settings/password" to land on its own path segment.
                    val url = baseUrl + defaultUrl
                    val builder = CustomTabsIntent.Builder()
                            .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            .enableUrlBarHiding()
                            .setShowTitle(true)
                    val customTabsIntent = builder.build()
                    // The header goes on the Custom Tab intent as a request header, so the settings
                    // page can identify the signed-in user or the client.
                    customTabsIntent.intent.putExtra(Browser.EXTRA_HEADERS, Bundle().apply { putString("Authorization", authorizationHeader) })
                    CustomTabsHelper.addKeepAliveExtra(context, customTabsIntent.intent)
                    CustomTabsActivityHelper.openCustomTab(context, customTabsIntent, url, WebViewFallback())
                }
            }
        }
        return null
    }

    /**
     * Works only for actions that report isStaticResource. It derives a base name from the last
     * path segment of the link and adds the locale code, then sends PDF, HTML and PNG/JPEG files
     * to their matching viewers. PDF is checked first, then HTML, then image.
     */
    @JvmStatic
    fun getStaticResourcesIntent(context: Context, menuItem: MenuItem, localeCode: String): Intent? {
        val action = menuItem.getAction()
        if (action != null && action.isStaticResource) {
            val link = action.link
            // Worked example: link "docs/System.PDF" with localeCode "en" gives filename
            // "System.PDF", extension "PDF" and baseName "system". Only the base name is
            // lowercased, so the localized name is "system_en.PDF".
            val filename = link?.substring(link.lastIndexOf("/") + 1)
            val extension = filename?.substring(filename.lastIndexOf(".") + 1)
            val baseName = filename?.substring(0, filename.lastIndexOf("."))?.lowercase(Locale.ROOT)
            val localizedFilename = baseName + "_" + localeCode + "." + extension
            // The PDF viewer gets just a file name with its extension, built the same way as
            // localizedFilename.
            if (action.isPDF) {
                val intent = Intent(context, PdfRendererActivity::class.java)
                intent.putExtra("title", menuItem.getTitle())
                intent.putExtra("filename", baseName + "_" + localeCode + "." + extension)
                return intent
            } else if (action.isHTML) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("title", menuItem.getTitle())
                intent.putExtra("url", "file:///android_asset/" + localizedFilename)
                return intent
            } else if (action.isPNG || action.isJPEG) {
                val intent = Intent(context, ImageRendererActivity::class.java)
                intent.putExtra("title", menuItem.getTitle())
                // Only the image branch changes the locale code: "en-US" becomes "en_us", giving
                // "system_en_us". The name has no extension, and Locale.getDefault() does the
                // lowercasing here, while the base name uses Locale.ROOT.
                val localizedCode = localeCode.replace("-", "_").lowercase(Locale.getDefault())
                intent.putExtra("filename", baseName + "_" + localizedCode)
                return intent
            }
        }
        // Reached when there is no action, the action is not a static resource, or it is none of
        // PDF, HTML, PNG or JPEG.
        return null
    }
}

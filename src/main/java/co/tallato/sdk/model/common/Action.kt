/*
 * Holds one configured action, filled by Gson from the JSON keys named in each SerializedName, and
 * answers what kind of action it is by comparing type, ignoring case, against the companion
 * constants, or by reading the extension at the end of link. The same object crosses Android
 * component boundaries as a Parcelable: writeToParcel emits the fields in a fixed order with menu
 * groups as a count followed by each group, and the CREATOR reads them back in that same order.
 * Changing the field order in one half requires the same change in the other.
 */
package co.tallato.sdk.model.common

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import co.tallato.sdk.model.menu.MenuGroup
import com.google.gson.annotations.SerializedName

/**
 * Represents an action, which may hold a list of [MenuGroup]s
 */
data class Action (
    @SerializedName("type") val type: String? = null,
    @SerializedName("screen") var screen: String? = null,
    @SerializedName("hyperlink") val hyperlink: String? = null,
    @SerializedName("menu_groups") val menuGroups: List<MenuGroup> = ArrayList(),
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("android_store") val androidStore: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("action_sheet") val actionSheet: String? = null) : Parcelable
{
    /**
     * Gets a value indicating whether [Action] is [MenuGroup] or not
     */
    val isMenuGroup: Boolean get() = type.equals(DISPLAY_GROUP, true)
    /**
     * Gets a value indicating whether this Action describes a phone number
     */
    val isPhone: Boolean get() = type.equals(PHONE, true)
    /**
     * Gets a value indicating whether this Action describes an email
     */
    val isEmail: Boolean get() = type.equals(EMAIL, true)
    /**
     * Gets a value indicating whether this Action describes a deep link
     */
    val isDeepLink: Boolean get() = type.equals(DEEP_LINK, true)
    /**
     * Gets a value indicating whether this Action describes an action sheet
     */
    val isActionSheet: Boolean get() = type.equals(ACTION_SHEET, true)

    // The extension is whatever follows the last dot; with no dot, lastIndexOf gives -1, so the
    // substring starts at 0 and the whole link is compared. For example, "help/guide.HTML" yields
    // "HTML", which matches "html" ignoring case. A null link gives false.
    @get:SuppressLint("DefaultLocale")
    val isHTML: Boolean get() = link?.let { link.substring(link.lastIndexOf(".") + 1).equals(HTML, true) } ?: false

    @get:SuppressLint("DefaultLocale")
    val isPNG: Boolean get() = link?.let { link.substring(link.lastIndexOf(".") + 1).equals(PNG, true) } ?: false

    // Accepts both the "jpeg" and "jpg" spellings, using the same last-dot extraction as isHTML.
    @get:SuppressLint("DefaultLocale")
    val isJPEG: Boolean
        get() {
            // Returning early on null lets the lines below use link as a non-null String through
            // smart casting.
            link ?: return false
            return link.substring(link.lastIndexOf(".") + 1).equals(JPEG, true) ||
                    link.substring(link.lastIndexOf(".") + 1).equals(JPG, true)
        }

    // Only an exact extension matches, so "map.pdf?v=2" yields "pdf?v=2" and reports false.
    @get:SuppressLint("DefaultLocale")
    val isPDF: Boolean get() = link?.let { link.substring(link.lastIndexOf(".") + 1).equals(PDF, true) } ?: false

    // Kotlin's nullable equals returns false when type is null, because the constant is never
    // null. The same holds for every type check above.
    val isStaticResource: Boolean get() = type.equals(STATIC_RESOURCE, true)

    // Field order here is the wire format that createFromParcel reads back, field by field.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(screen)
        parcel.writeString(hyperlink)
        // The count comes before the groups so the reader knows how many MenuGroup records to
        // consume.
        parcel.writeInt(menuGroups.size)
        for (menuGroup in menuGroups) {
            // Each group writes its own fields inline into the same parcel, so MenuGroup.CREATOR
            // must read exactly what MenuGroup.writeToParcel writes.
            menuGroup.writeToParcel(parcel, flags)
        }
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(androidStore)
        parcel.writeString(link)
        parcel.writeString(actionSheet)
    }

    // Zero means the parcel carries no file descriptors or other special objects.
    override fun describeContents(): Int {
        return 0
    }

    // Mostly values that type can hold, plus extension names used by the link checks.
    companion object {
        const val ACCOUNT = "account"
        const val BIOMETRIC_AUTHENTICATION = "biometric_sign_in"
        const val ACTION_SHEET = "action_sheet"
        const val DISPLAY_GROUP = "display_group"
        const val STATIC_RESOURCE = "static-resource"
        const val FARE_CAPPING = "native_fare_capping"
        const val EMAIL = "email"
        const val ELERTS_ACTION_SHEET = "elerts_action_sheet"
        const val DEEP_LINK = "deep_link"
        const val REWARDS = "rewards"
        const val HYPERLINK = "hyperlink"
        const val NOTIFICATION = "notifications"
        const val NOTIFICATION_SETTINGS = "notification_settings"
        const val PHONE = "phone"
        const val ACCOUNT_PHOTO = "account_photo"
        const val MANAGE = "manage"
        const val SETTINGS = "settings"
        const val STORE = "store"
        const val ACKNOWLEDGMENTS = "acknowledgments"

        const val AUTHENTICATION = "authentication"
        const val NATIVE_AUTHENTICATION = "native_authentication"
        const val DELETE_ACCOUNT = "delete_account"
        const val MANAGE_PIN = "manage_pin"
        const val NATIVE_APP_SUPPORT = "native_app_support"
        const val PNG = "png"
        const val PDF = "pdf"
        const val JPEG = "jpeg"
        const val JPG = "jpg"
        const val HTML = "html"
        const val HACON_SYSTEM_MAP = "hacon_mobility_map"
        const val HACON_SYSTEM_MAP_PDF = "hacon_network_maps"
        const val HACON_SCHEDULE = "hacon_schedule"
        const val HACON_TRIP_PLANNER = "hacon_trip_planner"
        const val HACON_NYCF_TRIP_PLANNER = "hacon_nycf_trip_planner"

        const val MAPS_MENU = "maps_menu"
        const val AUTOLOADS = "autoloads"
        const val SUBSCRIPTION = "subscriptions"
        const val TRANSFER_BALANCE = "transfer_balance"
        const val UNATTACHED_PASSES = "unattached_passes"
        const val AVAILABLE_PASSES = "available_passes"
        const val REMOVE_PHYSICAL_CARD = "remove_physical_card"
        const val TICKET_VOUCHER = "ticket_voucher"
        const val TICKET_STORAGE = "ticket_location"
        const val USE_TICKETS = "use_tickets"
        const val HACON_ALARM = "hacon_alarms"
        /**
         * This has the same value as HACON_SCHEDULE, so a type equal to "hacon_schedule" matches
         * both constants.
         */
        const val HACON_NEXT_DEPARTURE = "hacon_schedule"
        const val TRANSFER_PASS = "transfer_pass"
        const val PASS_AUTO_RENEWALS = "pass_auto_renewals"
        const val INIT_DELETE_ACCOUNT = "init_delete_account"
        const val INIT_FARE_CAPPING = "fare_capping"
        const val UPASS_VALIDATION = "upass_validation"
        const val LINKED_ACCOUNTS = "linked_accounts"
        const val PAYMENT_METHODS = "payment_methods"
        const val TERMS_OF_SERVICE = "terms_of_service"
        const val TWO_FACTOR_AUTH = "two_factor_authentication"
        const val VOUCHER_CODE = "voucher_code"
        const val CARD_HISTORY = "card_history"
        const val MORE_INFORMATION = "more_menu"
        const val SECURITY_QUESTION = "security_question"
        const val BLOCK_UNBLOCK_CARD = "block_unblock_card"
        const val PASSWORD = "password"
        const val PURCHASE_HISTORY = "purchase_history"
        const val TRANSFER_VIRTUAL_CARD = "transfer_virtual_card"

        /**
         * These constants are path-like strings rather than type values, and nothing in this class
         * compares against them.
         */
        const val NOTIFICATION_SETTINGS_ACTION_URL = "settings/notifications"
        const val PASSWORD_ACTION_URL = "settings/password"
        const val ACCOUNT_ACTION_URL = "settings/basic"
        const val LINKED_ACCOUNTS_ACTION_URL = "settings/connections"
        const val TERMS_OF_SERVICE_ACTION_URL = "terms-conditions"

        const val CONNECT_FARE_CAPPING = "connect_fare_capping"
        const val NATIVE_SCHEDULE = "native_schedule"

        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * framework looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Action> = object : Parcelable.Creator<Action> {
            override fun createFromParcel(parcel: Parcel): Action {
                val type = parcel.readString()
                val screen = parcel.readString()
                val hyperlink = parcel.readString()
                // The count read here sizes the list, and List builds its elements in index order.
                // Each group is therefore consumed from the parcel in the same sequence it was
                // written.
                val menuGroupSize = parcel.readInt()
                val menuGroups = List(menuGroupSize) { MenuGroup.CREATOR.createFromParcel(parcel) }
                val phone = parcel.readString()
                val email = parcel.readString()
                val androidStore = parcel.readString()
                val link = parcel.readString()
                val actionSheet = parcel.readString()

                // Arguments are positional and follow the constructor's declared order. Passing
                // them in any other order would put each value into the wrong field.
                return Action(type, screen, hyperlink, menuGroups, phone, email, androidStore, link, actionSheet)
            }

            // Called when the framework needs a typed array for parcelled Actions. It only
            // allocates the array, with every slot null.
            override fun newArray(size: Int): Array<Action?> {
                return arrayOfNulls(size)
            }
        }
    }
}

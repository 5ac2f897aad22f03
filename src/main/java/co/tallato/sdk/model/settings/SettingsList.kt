package co.tallato.sdk.model.settings

import co.tallato.sdk.model.menu.MenuGroup

import com.google.gson.annotations.SerializedName

/**
 * Data class to hold information about the settings list.
 * Mostly a wrapper on the list of the [MenuGroup] class.
 */
data class SettingsList(
    /**
     * Groups to be shown to show all the menu groups to the user
     * when user is signed in
     */
    @SerializedName("signed_in_menu_groups") val signedInMenuGroups: List<MenuGroup>? = ArrayList(),
    /**
     * Groups to be shown to show all the menu groups to the user
     * when user is signed out
     */
    @SerializedName("signed_out_menu_groups") val signedOutMenuGroups: List<MenuGroup>? = ArrayList()
)

/*
 * Groups six Theme values read from JSON, one for each area named by its key, such as header or
 * navigation; none of them has a default.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class Themes(
    @SerializedName("data_theme")
    val dataTheme: Theme,
    @SerializedName("accent_theme")
    val accentTheme: Theme,
    @SerializedName("background_theme")
    val backgroundTheme: Theme,
    @SerializedName("collection_theme")
    val collectionTheme: Theme,
    @SerializedName("header_theme")
    val headerTheme: Theme,
    @SerializedName("navigation_theme")
    val navigationTheme: Theme
)

package co.tallato.domain.model.common

import com.google.gson.annotations.SerializedName

/**
 * Configuration item with name and list of values for
 * calendar based autoload configuration.
 *
 * @param configName name of the config item
 * @param configValues list of config values to choose from
 */
data class CalendarAutoloadConfigItem(
    @SerializedName("autoload_config_name") val configName: String,
    @SerializedName("autoload_config_values") val configValues: List<CalendarAutoloadConfigItemValues>
) {
    /**
     * Only the name is returned, so wherever this item is turned into text, its values are left
     * out.
     */
    override fun toString(): String {
        return configName
    }
}

package co.tallato.domain.model.common

/**
 * Configuration value for calendar based autoload configuration item.
 *
 * @param id unique id
 * @param value config item value
 */
data class CalendarAutoloadConfigItemValues(
    val id: Int,
    val value: String
) {
    /**
     * Returns only the value, so items with different ids can print alike.
     */
    override fun toString(): String {
        return value
    }
}

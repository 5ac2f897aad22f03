package co.tallato.incomm

/**
 * This class is used to show the distance radius values and key value pairs in the
 * find retailers spinner
 *
 * @param key Double radius key
 * @param value String distance value to show on spinner
 * */
data class IncommLocationRadius(val key: Double, val value: String) {
    /**
     * The spinner shows items through toString, so only value appears.
     */
    override fun toString(): String = value
}

package co.tallato.base

/**
 * Told when a fragment becomes visible (resumed) or hidden (paused).
 */
interface FragmentVisibilityListener {
    fun onVisibilityChange(isVisible: Boolean)
}

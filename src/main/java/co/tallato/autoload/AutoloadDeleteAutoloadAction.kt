/*
 * Deletes the card's autoload through the view model when online; otherwise shows the connection
 * error dialog.
 */
package co.tallato.autoload

internal class AutoloadDeleteAutoloadAction(
    private val fragment: AutoloadFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.isOnline()) {
            fragment.requestType = 3
            fragment.viewModel.deleteAutoload(fragment.fareMediaId, fragment.wallet?.uuid)
        } else {
            fragment.connectionErrorDialog {}
        }
    }
}

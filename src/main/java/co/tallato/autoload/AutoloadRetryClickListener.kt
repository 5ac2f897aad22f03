/*
 * Handles clicks on an error state. Only the retry button, and only when online, reloads the
 * autoload configuration and payment methods.
 */
package co.tallato.autoload

import android.view.View
import co.tallato.domain.model.common.Display
import org.ridemetro.qticketing.R

internal class AutoloadRetryClickListener(
    private val display: Display,
    private val fragment: AutoloadFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Throws ClassCastException if the display is not an Error.
        val display = display as Display.EmptyState.Error
        if (display.errorButtonText == R.string.autoload_retry && fragment.isOnline()) {
            fragment.fetchAutoloadConfiguration()
            fragment.loadPaymentMethods()
            fragment.getAcceptedPaymentMethod()
        }
    }
}

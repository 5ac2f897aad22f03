package co.tallato.use_tickets

import android.view.View

/**
 * Spoken announcements of the ticket screens.
 */
object UseTicketsAccessibility {
    @JvmStatic
    fun announceForAccessibility(view: View, text: String) {
        if (text.isNotEmpty()) view.announceForAccessibility(text)
    }
}

/*
 * Holds optional references to the text and layouts for the active-tickets, login, no-tickets,
 * no-virtual-fare-medium, network-down, loading and message states, each defaulting to null so
 * callers can pass only the views they have.
 */
package co.tallato.use_tickets

import android.widget.LinearLayout
import android.widget.TextView

data class EmptyStates(
        val activeTicketsText: TextView? = null,
        val linearLayoutLogin: LinearLayout? = null,
        val activeTicketsLayout: LinearLayout? = null,
        val linearLayoutNoTickets: LinearLayout? = null,
        val linearLayoutNoVirtualFareMedium: LinearLayout? = null,
        val linearLayoutNetworkDown: LinearLayout? = null,
        val loadingUseTickets: LinearLayout? = null,
        val linearLayoutNoLoggedInText: LinearLayout? = null,
        val linearLayoutNoTicketsText: LinearLayout? = null,
        val linearLayoutNoNetworkText: LinearLayout? = null
)

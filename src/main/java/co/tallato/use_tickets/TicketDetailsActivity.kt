/*
 * Hosts a single TicketDetailsFragment in ticket_detail_container, built from the "pass" and
 * "fragment_type" intent extras, under a ticket-details toolbar title and without the hamburger
 * menu.
 */
package co.tallato.use_tickets

import android.os.Bundle
import co.tallato.base.MasterActivity
import co.tallato.sdk.Pass
import org.ridemetro.qticketing.R

class TicketDetailsActivity : MasterActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_ticket_details
    }

    override fun useHamburgerMenu(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(getString(R.string.ticket_details))

        val pass = intent.getParcelableExtra<Pass?>("pass")
        val property = intent.getStringExtra("fragment_type")

        // The fragment is added only when a pass extra exists, and then "fragment_type" must also
        // be set, since property!! throws on a missing extra.
        if (pass != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.ticket_detail_container, TicketDetailsFragment.newInstance(pass, property!!)).commit()
        }
    }

}

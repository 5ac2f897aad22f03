/*
 * Builds the pages of a three-tab pager and their tab titles, using the same position order in
 * getItem and getPageTitle.
 */
package co.tallato.use_tickets.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.core.os.bundleOf
import co.tallato.use_tickets.TicketHistoryFragment
import co.tallato.use_tickets.UseTicketsActiveFragment
import android.content.Context
import co.tallato.use_tickets.UseTicketsAvailableFragment
import org.ridemetro.qticketing.R

/**
 * The three pages of the Use Tickets screen (UseTicketsActivity): 0 Active, 1 Available,
 * 2 History. inTheBackGround (the Incomm flag of the launching intent) goes to the Available page.
 */
class UseTicketsViewPagerAdapter(
    fragmentManager: FragmentManager,
    private val activity: Context,
    private val inTheBackGround: Boolean
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = 3

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so each
     * page is built once per pager; any position past 1 yields the History page.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> UseTicketsActiveFragment()
        1 -> UseTicketsAvailableFragment().apply {
            // The flag travels in the arguments, so the fragment still has it when the fragment
            // manager recreates it.
            arguments = bundleOf(UseTicketsAvailableFragment.ARG_INCOMM to inTheBackGround)
        }
        else -> TicketHistoryFragment()
    }

    override fun getPageTitle(position: Int): CharSequence = activity.getString(
        when (position) {
            0 -> R.string.tab_active
            1 -> R.string.tab_available
            else -> R.string.tab_history
        }
    )
}

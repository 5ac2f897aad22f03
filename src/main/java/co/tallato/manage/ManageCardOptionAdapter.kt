/*
 * Feeds a ViewPager one page per menu group, each a fragment built from a copy of that group's
 * items. Only the page on screen is resumed.
 */
package co.tallato.manage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import co.tallato.sdk.model.menu.MenuGroup

/** One tab of card actions (ManageCardActionFragment) per menu group, titled by its header. */
class ManageCardOptionAdapter(fragmentManager: FragmentManager, private val menuGroups: List<MenuGroup>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = menuGroups.size

    override fun getItem(position: Int): Fragment =
        ManageCardActionFragment.newInstance(ArrayList(menuGroups[position].menuItems))

    override fun getPageTitle(position: Int): CharSequence? = menuGroups[position].header
}

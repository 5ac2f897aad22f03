/*
 * Abstract base for tabbed screens. A subclass supplies the fragments, and onCreate builds one tab
 * per fragment, titled from the fragment's "title" argument. The pager and the tab bar are linked
 * in both directions, so swiping changes the tab and tapping a tab changes the page. The activity
 * also registers itself as a tab listener with empty callbacks that subclasses may override.
 * Helper methods hide or show the tab bar and turn swiping on or off.
 */
package co.tallato.base

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import co.tallato.widgets.SwipeToggleViewPager

import com.google.android.material.tabs.TabLayout

import org.ridemetro.qticketing.R

abstract class TabsActivity : MasterActivity(), TabLayout.OnTabSelectedListener {
    private var tabsPagerAdapter: TabsPagerAdapter? = null
    lateinit var tabs: TabLayout
    lateinit var swipeToggleViewPager: SwipeToggleViewPager

    abstract fun getFragmentsForTabs(): List<Fragment>

    override fun getLayoutRes(): Int {
        return R.layout.activity_tabs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These lookups need the activity_tabs layout, which is set up by the superclass onCreate
        // call above.
        tabs = findViewById(R.id.tabs)
        swipeToggleViewPager = findViewById(R.id.swipeToggleViewPager)

        // Tabs and pages both follow this one list's order, so tab i always shows fragment i.
        val mainTabFragmentList = getFragmentsForTabs()
        for (mainTabFragment in mainTabFragmentList) {
            val tab = tabs.newTab()
            val title = mainTabFragment.arguments?.getString("title")
            tab.contentDescription = "$title ${getString(R.string.tab)}"
            tabs.addTab(tab.setText(title))
        }

        tabsPagerAdapter = TabsPagerAdapter(supportFragmentManager, mainTabFragmentList)
        swipeToggleViewPager.adapter = tabsPagerAdapter
        // This keeps the selected tab in step with the page after a swipe.
        swipeToggleViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        // This moves the pager to whichever tab is tapped, completing the two-way link.
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(swipeToggleViewPager))
        tabs.addOnTabSelectedListener(this)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    fun hideTabLayout() {
        // GONE also removes the bar's space from the layout, not just hides it.
        tabs.visibility = View.GONE
    }

    fun showTabLayout() {
        tabs.visibility = View.VISIBLE
    }

    fun enableSwipe() {
        swipeToggleViewPager.setSwipeEnabled(true)
    }

    fun disableSwipe() {
        swipeToggleViewPager.setSwipeEnabled(false)
    }
}

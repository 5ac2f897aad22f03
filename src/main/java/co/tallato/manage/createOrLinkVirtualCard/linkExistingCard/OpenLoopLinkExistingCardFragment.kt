/*
 * Hosts two tabs for linking an existing card: one for a transit card and one for a payment card,
 * which is opened with isLinkCardScreen set to true. Each tab fragment carries its title in its
 * arguments. onViewCreated reads that title to label the tab and build its accessibility text. A
 * ViewPager and the TabLayout are then kept in sync by a pair of listeners, one for each
 * direction.
 */
package co.tallato.manage.createOrLinkVirtualCard.linkExistingCard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import co.tallato.CustomerMobileApp
import co.tallato.add_payment_card.AddPaymentCardFragment
import co.tallato.base.BaseMvvmFragment
import co.tallato.base.TabsPagerAdapter
import co.tallato.databinding.FragmentOpenLoopLinkExistingCardBinding
import com.google.android.material.tabs.TabLayout
import org.ridemetro.qticketing.R

class OpenLoopLinkExistingCardFragment : BaseMvvmFragment(), TabLayout.OnTabSelectedListener {
    private lateinit var pagerAdapter: TabsPagerAdapter
    private lateinit var binding: FragmentOpenLoopLinkExistingCardBinding

    /**
     * Every read builds new fragment instances. The tab loop and the adapter each read this
     * property, so the adapter pages are a different set from the ones used for titles.
     */
    private val fragmentsForTabs: List<Fragment>
        get() {
            // One variable is reused across both run blocks; each block assigns it and sets its
            // arguments before it is added.
            var fragment: Fragment

            val fragments = ArrayList<Fragment>()
            run {
                fragment = LinkExistingCardFragment.newInstance()
                val args = Bundle()
                args.putString(
                    "title",
                    getString(R.string.fare_medium_transit_card)
                )
                fragment.arguments = args
            }
            fragments.add(fragment)

            run {
                fragment = AddPaymentCardFragment.newInstance()
                val args = Bundle()
                args.putString(
                    "title",
                    getString(R.string.fare_medium_credit_card)
                )
                args.putBoolean("isLinkCardScreen", true)
                fragment.arguments = args
            }
            fragments.add(fragment)

            return fragments
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOpenLoopLinkExistingCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        for (fragment in fragmentsForTabs) {
            val tab = binding.tabLayout.newTab()
            val titleTab = fragment.arguments?.getString("title")
            // The description is the title followed by the tab string from Stripe's resources, so
            // a screen reader hears which tab this is.
            tab.contentDescription = "$titleTab ${getString(com.stripe.android.R.string.tab)}"
            binding.tabLayout.addTab(tab.setText(titleTab))
        }

        // The child fragment manager makes the pages owned by this fragment rather than by its
        // activity.
        pagerAdapter = TabsPagerAdapter(childFragmentManager, fragmentsForTabs)
        binding.viewPager.adapter = pagerAdapter
        // Swiping a page moves the selected tab to match.
        binding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))

        // Tapping a tab moves the pager, the reverse of the listener above.
        binding.tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager))
        binding.tabLayout.addOnTabSelectedListener(this)


    }

    /**
     * All three tab callbacks do nothing; pager syncing is handled by the listener added before
     * this one.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    companion object {
        fun newInstance(): OpenLoopLinkExistingCardFragment = OpenLoopLinkExistingCardFragment()
    }
}

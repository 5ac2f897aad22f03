/*
 * Shows a tabbed screen for adding a fare card, with an optional tab to create a virtual card and
 * a tab to link an existing card. The link tab is either an open-loop or a regular linking
 * fragment, depending on configuration. A boolean extra from the caller decides whether the create
 * tab appears. When it is hidden, the tab strip is hidden and the toolbar shows the link title.
 */
package co.tallato.manage.createOrLinkVirtualCard

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.TabsActivity
import co.tallato.manage.createOrLinkVirtualCard.createVirtualCard.CreateVirtualCardFragment
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardFragment
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.OpenLoopLinkExistingCardFragment
import co.tallato.widgets.util.adjustHeightForMultilineTabs

import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

import org.ridemetro.qticketing.R

class CreateOrLinkCardActivity : TabsActivity() {

    companion object {
        /**
         * The extra key must match the one read in onCreate, or the flag silently falls back to
         * false.
         */
        fun getIntent(activity: Activity, shouldHideCreate: Boolean): Intent {
            return Intent(activity, CreateOrLinkCardActivity::class.java).apply {
                putExtra("shouldHideCreate", shouldHideCreate)
            }
        }
    }

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private var shouldHideCreate = false
    /**
     * Title for the regular link tab and for the toolbar when only linking is shown, switched by a
     * config flag.
     */
    private fun getLinkCardString(): String {

        return if (confHelper.useLinkPhysicalCardString) {
            getString(R.string.fare_medium_link_physical_card)
        } else {
            getString(R.string.fare_medium_link_existing_card)
        }

    }

    override fun getFragmentsForTabs(): List<Fragment> {
        return mutableListOf<Fragment>().apply {
            // Order matters: the create tab is added first, so the link tab sits at position 1
            // when create is shown and at position 0 when hidden.
            if (!shouldHideCreate){

                val createBundle = Bundle().apply {
                    putString("title", getString(R.string.fare_medium_create_virtual_card))
                }
                add(CreateVirtualCardFragment.newInstance().apply {
                    arguments = createBundle
                })
            }
            val orgUUId = confHelper.getOrganizationUuid()
            // Open-loop linking needs a non-null organization UUID with open loop enabled, and its
            // title ignores useLinkPhysicalCardString.
            if (orgUUId != null && confHelper.isOpenLoopEnabled(orgUUId)) {
                val linkBundle = Bundle().apply {
                    putString(
                        "title",
                        getString(R.string.fare_medium_link_existing_card)
                    )
                }
                add(
                    OpenLoopLinkExistingCardFragment.newInstance().apply {
                        arguments = linkBundle
                    }
                )
            } else {
                val linkBundle = Bundle().apply {
                    putString("title", getLinkCardString())
                }
                add(LinkExistingCardFragment.newInstance().apply {
                    arguments = linkBundle
                })
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which builds the tabs from this flag
        shouldHideCreate = intent.getBooleanExtra("shouldHideCreate", false)
        super.onCreate(savedInstanceState)
        if (shouldHideCreate){
            hideTabLayout()
            setToolbarTitle(getLinkCardString())
        } else {
            setToolbarTitle(confHelper.getNavigationMenuScreenTitleFromTheConfig("manage"))
        }
        // analyticsPlatformAdapter is lateinit, so reading it before this injection throws
        // UninitializedPropertyAccessException.
        CustomerMobileApp.component.inject(this)
        tabs.adjustHeightForMultilineTabs()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        super.onTabSelected(tab)
        // Position 1 exists only when the create tab is shown, and it is then the link tab.
        if (tab?.position == 1) {
            analyticsPlatformAdapter.linkCardScreenDisplayed()
        }
    }

    override fun useHamburgerMenu(): Boolean = false
}

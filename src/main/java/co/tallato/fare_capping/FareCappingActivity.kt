/*
 * Sets the toolbar title from the intent and adds the fare capping fragment to R.id.container on
 * first creation only.
 */
package co.tallato.fare_capping

import android.os.Bundle
import co.tallato.base.ToolbarActivity
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.init_fare_capping.InitFareCappingFragment
import org.ridemetro.qticketing.R

/**
 * Hosts InitFareCappingFragment for the card of the "fare_media" extra, with the optional
 * "fare_capping_type" extra, under the "title" extra.
 */
class FareCappingActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_fare_capping

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a title extra, the fare_capping_title string is used.
        setToolbarTitle(intent.extras?.getString("title") ?: getString(R.string.fare_capping_title))
        // On recreation the fragment manager restores the fragment it already holds. Replacing it
        // again would throw away that fragment's saved state.
        if (savedInstanceState == null) {
            replaceFragment(
                InitFareCappingFragment.newInstance(
                    intent.extras?.getParcelable<FareMedium>("fare_media"),
                    intent.extras?.getString("fare_capping_type")
                ), R.id.container
            )
        }
    }
}

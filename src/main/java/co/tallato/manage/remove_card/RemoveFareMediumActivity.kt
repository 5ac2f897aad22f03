/*
 * Hosts the fare medium removal flow. It reads a title and a FareMedium from the launching
 * intent's extras, picks a removal fragment by the medium's type, and passes that fragment the
 * same extras as its arguments.
 */
package co.tallato.manage.remove_card

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import co.tallato.base.ToolbarActivity
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.manage.remove_card.physical.RemovePhysicalFareMediumFragment
import co.tallato.manage.remove_card.virtual.RemoveVirtualFareMediumFragment
import co.tallato.widgets.util.replaceFragment
import org.ridemetro.qticketing.R

class RemoveFareMediumActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_card_action

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.extras?.getString("title"))
        // If the extras hold no FareMedium, no fragment is added and the container stays empty.
        intent.extras?.getParcelable<FareMedium>("fare_media")?.let {
            val fragment = getFragment(it.type)
            fragment.arguments = intent.extras
            replaceFragment(fragment, R.id.container)
        }
    }

    // Type 220 is removed through the virtual fare medium screen, all others through the physical one
    private fun getFragment(type: Int): Fragment =
        if (type == 220) RemoveVirtualFareMediumFragment.newInstance()
        else RemovePhysicalFareMediumFragment.newInstance()

    /**
     * Back always reports RESULT_OK to the caller and finishes, without calling super.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}

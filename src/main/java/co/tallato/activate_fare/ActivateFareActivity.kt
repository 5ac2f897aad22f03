/*
 * Shows the fare activation screen under a toolbar titled with the activate_fare text, and places
 * ActivateFareFragment in activate_fare_container.
 */
package co.tallato.activate_fare

import android.os.Bundle
import co.tallato.base.ToolbarActivity
import org.ridemetro.qticketing.R

/**
 * Hosts ActivateFareFragment for the fare medium of the extra "fare_media_uuid".
 */
class ActivateFareActivity : ToolbarActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_activate_fare

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.activate_fare))
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.activate_fare_container, ActivateFareFragment())
                .commit()
        }
    }
}

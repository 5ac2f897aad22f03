/*
 * Puts SchedulesFragment into schedules_LL under the schedules title.
 */
package co.tallato.schedules

import android.os.Bundle
import co.tallato.base.ToolbarActivity
import org.ridemetro.qticketing.R

/**
 * The timetable screen (navigation item "native_schedule"): hosts SchedulesFragment.
 */
class SchedulesActivity : ToolbarActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_schedules

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.schedules_title))
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            replaceFragment(SchedulesFragment(), R.id.schedules_LL)
        }
    }
}

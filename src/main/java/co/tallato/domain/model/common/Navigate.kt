/*
 * Lists every navigation command as a closed set, so a `when` over the kind can be exhaustive: add
 * or replace a fragment, start an activity with or without a result, or finish.
 */
package co.tallato.domain.model.common

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

sealed class Navigate {
    class AddFragment(val fragment: Fragment, val containerId: Int, val addToBackStack: Boolean = false) : Navigate()
    class ReplaceFragment(val fragment: Fragment, val containerId: Int, val addToBackStack: Boolean = false) : Navigate()
    class StartActivity(val intent: Intent) : Navigate()
    class StartActivityForResult(val intent: Intent, val requestCode: Int) : Navigate()
    /**
     * When no result is given, finishing reports RESULT_CANCELED.
     */
    class FinishActivity(val result: Int = Activity.RESULT_CANCELED) : Navigate()
}

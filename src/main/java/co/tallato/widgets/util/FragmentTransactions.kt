package co.tallato.widgets.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Adds the fragment to the container; with addToBackStack, back removes it again.
 */
fun addFragment(activity: AppCompatActivity, fragment: Fragment, containerId: Int, addToBackStack: Boolean = false) {
    val transaction = activity.supportFragmentManager.beginTransaction().add(containerId, fragment)
    if (addToBackStack) transaction.addToBackStack(null)
    transaction.commit()
}

/**
 * Replaces whatever the container holds with the fragment; with addToBackStack, back brings the
 * previous one back.
 */
fun replaceFragment(activity: AppCompatActivity, fragment: Fragment, containerId: Int, addToBackStack: Boolean = false) {
    val transaction = activity.supportFragmentManager.beginTransaction().replace(containerId, fragment)
    if (addToBackStack) transaction.addToBackStack(null)
    transaction.commit()
}

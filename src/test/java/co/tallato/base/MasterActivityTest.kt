/*
 * Builds a small MasterActivity subclass and checks two things. With the menu off, the drawer
 * stays locked and the exit dialog works. A fragment placed with replaceFragment gets its views
 * bound and its presenter attached. Dialogs and fragment transactions are posted, so each step
 * idles the main looper before reading the result.
 */
package co.tallato.base

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import co.tallato.webview.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The base screens at work: a MasterActivity without the menu, and a BaseMvpFragment
 * (WebViewFragment) placed in it.
 */
@RunWith(RobolectricTestRunner::class)
class MasterActivityTest {

    /**
     * Reuses a layout containing the drawer_layout and container views the tests look up, and
     * turns the hamburger menu off.
     */
    class InnerScreen : MasterActivity() {
        override fun getLayoutRes() = R.layout.activity_pdf_renderer
        override fun useHamburgerMenu() = false
    }

    @Test
    fun withoutTheMenuTheDrawerStaysShutAndExitAsks() {
        val activity = Robolectric.buildActivity(InnerScreen::class.java).setup().get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
        activity.showExitDialog()
        // Idling shows the dialog. Its positive button confirms the exit, and the activity then
        // reports it is finishing.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mvpFragmentBindsItsViewsAndAttachesThePresenter() {
        val activity = Robolectric.buildActivity(InnerScreen::class.java).setup().get()
        val fragment = WebViewFragment.newInstance("http://127.0.0.1:1/page", "Page")
        activity.replaceFragment(fragment, R.id.container)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(fragment.webView)
        // The presenter's view being the fragment itself shows the presenter was attached to this
        // fragment.
        assertSame(fragment, fragment.presenter!!.getView())
    }
}

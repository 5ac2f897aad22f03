/*
 * Checks two dialog helpers on a bare AppCompatActivity: showMaterialDialog's button colors, given
 * either as a ready ARGB value or as a color resource id, and the message of
 * showProgressMaterialDialog. @Config runs the tests under the plain platform Application instead
 * of the app's own application class.
 */
package co.tallato.sdk

import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogExtensionsTest {

    @Test
    fun buttonColorsTakeArgbValuesAndColorResources() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val argb = 0xFF123456.toInt()
        // The positive color is a literal ARGB value and must reach the button unchanged. The
        // negative color is a resource id and must come out as the color it resolves to through
        // ContextCompat.getColor.
        val dialog = activity.showMaterialDialog("Title", "Body", "OK", "Cancel",
            positiveColor = argb, negativeColor = R.color.colorAccent)!!
        assertEquals(argb, dialog.getButton(AlertDialog.BUTTON_POSITIVE).currentTextColor)
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent),
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).currentTextColor)
    }

    @Test
    fun progressDialogShowsItsMessage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = activity.showProgressMaterialDialog("Signing out")
        // The message is looked up through the app's R.id.message view inside the dialog.
        assertEquals("Signing out", dialog.findViewById<TextView>(R.id.message)?.text.toString())
    }
}

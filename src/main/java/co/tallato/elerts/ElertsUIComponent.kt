package co.tallato.elerts

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.tallato.widgets.dynamicmenu.MenuClickManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.ridemetro.qticketing.R
import timber.log.Timber

/**
 * The settings screen's Elerts (incident reporting) sheet. The Elerts SDK, which provides the
 * report screens, is not available to this build: the sheet only says that reporting is not
 * available, and no report screen is started.
 */
class ElertsUIComponent {

    fun setupElertsBottomSheet(bottomSheetDialog: BottomSheetDialog, activity: Activity, menuClickManager: MenuClickManager) {
        val view = LayoutInflater.from(activity).inflate(R.layout.elerts_bottom_sheet, null)
        view.findViewById<TextView>(R.id.elertsBottomSheetMessage).setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.setContentView(view)
    }

    /** Would start the Elerts report screen (result to the activity, request code 120). */
    fun startElertsReportActivity(activity: Activity, fragment: Fragment) {
        Timber.w("Elerts report screen is not available in this build")
    }
}

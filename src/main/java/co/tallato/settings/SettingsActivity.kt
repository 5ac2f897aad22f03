/*
 * Inflates the settings layout, marks the settings entry in the navigation view and takes the
 * toolbar title from configuration. A successful result for request code 120 is passed on to the
 * SettingsFragment at R.id.fragment, which shows it as a report dialog.
 */
package co.tallato.settings

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import co.tallato.base.MasterActivity
import org.ridemetro.qticketing.R

class SettingsActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_settings

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Any other request code, a non-OK result or null data skips the dialog, but super still
        // runs in every case.
        if (requestCode == 120 && resultCode == RESULT_OK && data != null) {
            // A missing error message counts as success. A missing error code key reads as 0,
            // which the fragment shows as a connection error.
            val errorMessage = data.extras?.getString(
                "elert_error_message",
                null
            )
            (supportFragmentManager.findFragmentById(R.id.fragment) as SettingsFragment)
                .showElertsDialog(
                    errorMessage == null,
                    errorMessage,
                    data.extras?.getInt(
                        "elert_error_code"
                    )
                )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationViewCheckedItem("settings")
        setToolbarTitle(confHelper.getNavigationMenuScreenTitleFromTheConfig("settings"))
    }
}

package co.tallato.base

import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import javax.inject.Inject

import org.ridemetro.qticketing.R

abstract class InfoMenuBaseFragment : BaseMvvmFragment() {
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * If optionsMenuEnabled is true, the about dialog is shown the first time the screen is opened.
     */
    var optionsMenuEnabled = false

    // This flag gets set in onViewCreated and is acted upon in onResume.
    private var showPopupOnResume = false

    /**
     * <h1>Override this method to show custom information about a page</h1>
     */
    abstract fun showAboutScreenDialog()

    /**
     * Key under which the first-open state of the screen is stored.
     */
    abstract val screenName: String?

    open fun shouldShowPopupOnFirstOpen(): Boolean {
        // A missing key reads as false, so a screen whose key was never written shows the popup.
        // The key is written only after the dialog is shown.
        return !sharedPreferences.getBoolean(screenName, false)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.menu_info, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val optionsMenu = menu.findItem(R.id.info)
        // The action view is set again every time the menu is prepared, so the icon, tint and
        // click listener are rebuilt each time.
        optionsMenu.setActionView(R.layout.menu_item_page_info_layout)
        optionsMenu.actionView?.let {
            val imageView = it.findViewById<ImageView>(R.id.infoImageView)
            imageView?.let {
                it.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_info_filled))
                it.imageTintList = ColorStateList.valueOf(confHelper.getHeaderThemePrimaryTextColor())
                it.contentDescription = it.resources.getString(R.string.info_image_description)
            }

            it.setOnClickListener {
                showAboutScreenDialog()
            }
        }
    }

    /**
     * Shows the about dialog once if it was flagged in onViewCreated, and records that it was shown.
     */
    override fun onResume() {
        super.onResume()
        if (showPopupOnResume) {
            showAboutScreenDialog()
            // The screen is marked as seen only after the dialog is shown. The flag is cleared so
            // later resumes of the same view do not show it again.
            sharedPreferences.edit().putBoolean(screenName, true).apply()
            showPopupOnResume = false
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The decision is made once per view creation and acted on in onResume. When
        // optionsMenuEnabled is false, the popup never shows.
        if (optionsMenuEnabled) {
            showPopupOnResume = shouldShowPopupOnFirstOpen()
        }
    }
}

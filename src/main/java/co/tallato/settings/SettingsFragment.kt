/*
 * Shows a settings menu list fed by SettingsViewModel, together with branding and version labels,
 * and answers menu callbacks as a MenuClickManager. onViewCreated creates the view model,
 * subscribes to its LiveData, builds the adapter and registers a local receiver for "LOGOUT".
 * onResume reloads the menu groups; when logged in and online, it first checks the user info and
 * the security questions. Logout shows a confirmation and then a progress dialog, which the
 * "LOGOUT" broadcast closes. When the Elerts SDK is enabled, a bottom sheet is prepared for the
 * elerts action sheet, and report results come back through showElertsDialog.
 */
package co.tallato.settings

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentSettingsDynamicBinding
import co.tallato.elerts.ElertsUIComponent
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.showMaterialDialog
import co.tallato.sdk.showProgressMaterialDialog
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.settings.menu.SettingsMenuAdapter
import co.tallato.widgets.dynamicmenu.MenuClickManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.ridemetro.qticketing.BuildConfig
import org.ridemetro.qticketing.R
import java.util.Calendar
import javax.inject.Inject

class SettingsFragment : BaseMvvmFragment(), MenuClickManager {

    /**
     * Usable only between onCreateView and onDestroyView; outside that window viewBinding is null
     * and this getter throws.
     */
    private val binding: FragmentSettingsDynamicBinding
        get() = viewBinding!!
    private var viewBinding: FragmentSettingsDynamicBinding? = null
    private lateinit var viewModel: SettingsViewModel
    private lateinit var settingMenuGroupAdapter: SettingsMenuAdapter
    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var progressDialog: AlertDialog? = null
    private var loginCalendar: Calendar? = null

    /**
     * On the local "LOGOUT" action it closes the logout progress dialog and asks the view model to
     * reload the menu groups.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            progressDialog?.dismiss()
            viewModel.loadMenuGroups()
        }
    }

    /**
     * Passes this fragment to the adapter as its MenuClickManager.
     */
    private fun initMenuList() {
        val context = context
        if (context != null) {
            settingMenuGroupAdapter = SettingsMenuAdapter(context, this)
            binding.settingsMenuGroupRecyclerView.adapter = settingMenuGroupAdapter
        }
    }

    /**
     * Each call replaces progressDialog with a new dialog; onLogOutInitiated calls this before
     * show().
     */
    private fun initProgressIndicator() {
        val context = context
        if (context != null)
            progressDialog = context.showProgressMaterialDialog(R.string.loading, false, null)
    }

    private fun observeLiveData() {
        viewModel.settingListLiveData.observe(this) {
            settingMenuGroupAdapter.setMenuGroups(it)
        }
        viewModel.errorLiveData.observe(this) {
            // DEVICE_LOST_OR_STOLEN reloads the menu and then still goes on to handleError,
            // because the branch below diverts only SESSION_EXPIRED.
            if (it != null) {
                if (it.code == TallatoSDK.ResponseCode.DEVICE_LOST_OR_STOLEN) {
                    viewModel.loadMenuGroups()
                }
                // Session expiry gets its own dialog whose OK button reloads the menu; every other
                // error goes to handleError.
                if (it.code == TallatoSDK.ResponseCode.SESSION_EXPIRED) {
                    showSessionExpiredError(it.message)
                } else {
                    handleError(it)
                }
            }
        }
        // Each emission opens SecurityQuestionActivity, whatever value it carries.
        viewModel.enforceSecurityQuestionsLiveData.observe(this) {
            startActivity(Intent(activity, SecurityQuestionActivity::class.java))
        }
    }

    private fun registerReceiver() {
        val context = context
        if (context != null) {
            // The same receiver object is removed in onDestroy through unRegisterReceiver.
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(broadcastReceiver, IntentFilter("LOGOUT"))
        }
    }

    private fun setupElertBottomSheet() {
        // Nothing is built while the fragment is detached; otherwise the sheet is created here and
        // only shown later by showElertsBottomSheet.
        activity?.let {
            val elertsUIComponent = ElertsUIComponent()
            bottomSheetDialog = BottomSheetDialog(it)
            elertsUIComponent.setupElertsBottomSheet(
                bottomSheetDialog!!,
                it,
                this
            )
            // A launching intent whose navigationToOption is elerts_report opens the report screen
            // straight away.
            if (it.intent.hasExtra("navigationToOption") &&
                it.intent.getStringExtra("navigationToOption") == "elerts_report"
            ) {
                elertsUIComponent.startElertsReportActivity(it, this)
            }
        }
    }

    private fun showElertsBottomSheet() {
        // Does nothing when Elerts is disabled, because bottomSheetDialog then stays null.
        if (activity != null)
            bottomSheetDialog?.show()
    }

    private fun showSessionExpiredError(errorMsg: String) {
        val context = context
        if (context != null) {
            context.showMaterialDialog(
                R.string.popup_error,
                errorMsg,
                R.string.ok,
                confHelper.dataThemeAccentColor,
                false
            ) { dialogInterface, _ ->
                dialogInterface.dismiss()
                viewModel.loadMenuGroups()
            }
        }
    }

    private fun unRegisterReceiver() {
        val context = context
        if (context != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Gives the menu callbacks the hosting activity; null while detached.
     */
    override fun getAttachedActivity(): Activity? {
        return activity
    }

    override fun onActionSheetClicked(actionSheetType: String?) {
        actionSheetType?.let {
            // Matching ignores case; any other action sheet type is ignored.
            if (it.equals("elerts_action_sheet", true))
                showElertsBottomSheet()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        viewBinding = FragmentSettingsDynamicBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Runs when the fragment itself is destroyed, not just its view, so the receiver outlives
        // view recreation.
        viewModel.cleanUp()
        unRegisterReceiver()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the old view hierarchy; binding throws until onCreateView runs again.
        viewBinding = null
    }

    override fun onInject() {
        // Fills the @Inject field analyticsPlatformAdapter, which onViewCreated reads.
        CustomerMobileApp.component.inject(this)
    }

    override fun onLogInInitiated() {
        loginCalendar = Calendar.getInstance()
    }

    override fun onLogOutInitiated() {
        // A visible progress dialog means a logout is already running, so a second tap opens no
        // new confirmation.
        if (progressDialog != null && progressDialog!!.isShowing)
            return

        val context = context
        if (context != null) {
            // Confirming creates and shows the progress dialog and registers the receiver before
            // logout is called, so the LOGOUT broadcast can close it. User info is read before
            // logout.
            context.showMaterialDialog(
                R.string.settings_popup_logout_confirmation_title,
                R.string.settings_popup_logout_confirmation_body,
                R.string.settings_popup_signout,
                R.string.receipt_popup_cancel,
                positiveAction = { dialog, _ ->
                    dialog.dismiss()
                    initProgressIndicator()
                    registerReceiver()
                    progressDialog?.show()
                    val user = TallatoSDK.SDKUtility.getUserInfo()
                    TallatoSDK.logout(activity?.applicationContext)
                    if (user != null) {
                        // Sent only when user info existed before logout was called.
                        analyticsPlatformAdapter.signOut(1)
                    }
                },
                negativeAction = { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
    }

    override fun onMenuItemClicked(item: MenuItem): Boolean {
        // Offline, an item whose screen is anything other than acknowledgments, account_photo or
        // notifications (ignoring case) gets the connection dialog and returns true as handled.
        // For example, an offline tap on screen "notifications" returns false. Items without a
        // screen return false, and so does every item when online.
        if (!isOnline()) {
            if (item.action?.screen != null &&
                !item.action?.screen.equals("acknowledgments", true) &&
                !item.action?.screen.equals("account_photo", true) &&
                !item.action?.screen.equals("notifications", true)
            ) {
                connectionErrorDialog()
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // The user-info and security-question checks need a session and a network; the menu groups
        // load in every case.
        if (TallatoSDK.isLoggedIn() && ApiUtility.internetIsAvailable(activity)) {
            viewModel.checkUserInfo()
            viewModel.checkIfSecurityQuestionsAreAnswered()
        }
        viewModel.loadMenuGroups()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider keeps one SettingsViewModel per fragment, so it survives view recreation;
        // createViewModel supplies the factory.
        viewModel = ViewModelProvider(this, createViewModel(SettingsViewModel::class.java))
            .get(SettingsViewModel::class.java)
        // LiveData observers fire only once the fragment is started, so the adapter from
        // initMenuList below exists before the first list arrives.
        observeLiveData()
        analyticsPlatformAdapter.settingsScreenDisplayed()
        initMenuList()
        binding.apply {
            val domain = confHelper.domain
            // Only region "EU" shows the bytetoken label. A null domain or region falls back to
            // tallato.
            if (domain?.region != null && domain.region == "EU") {
                brandingNameSettingsMenu.setText(R.string.settings_bytetoken)
            } else {
                brandingNameSettingsMenu.setText(R.string.settings_tallato)
            }
            brandingLogoSettingsMenu.contentDescription = getString(R.string.settings_tallato) + " " + getString(R.string.buy_tickets_logo_voonly)
            appNameSettingsMenu.text = String.format(
                getString(R.string.settings_mobile_app),
                getString(R.string.app_name)
            )
            // In the content description the `(?!$)` look-ahead leaves the last character without
            // a trailing space, while every other character, spaces included, gets one.
            val versionName = BuildConfig.VERSION_NAME
            val versionCode = BuildConfig.VERSION_CODE

            // Example: versionName 2.1.0 and versionCode 45 give "V 2.1.0 (45)".
            appVersionSettingsMenu.text = String.format("V %s (%d)", versionName, versionCode)
            // Separates every character with a space so screen readers spell the version out
            appVersionSettingsMenu.contentDescription = String.format(
                getString(R.string.settings_app_version_is),
                "$versionName  $versionCode"
            ).replace(Regex(".(?!$)"), "$0 ")
        }
        // The bottom sheet exists only when the Elerts SDK is enabled.
        if (confHelper.isElertSdkEnabled)
            setupElertBottomSheet()

        // Listens for LOGOUT until onDestroy removes it.
        registerReceiver()
    }

    override fun onWebViewItemRequiresConnection(): Boolean {
        // Always shows the connection dialog and returns true, so the caller treats the web view
        // item as handled.
        connectionErrorDialog()
        return true
    }

    override fun shouldUseTaskStack(): Boolean = false

    /**
     * SettingsActivity calls this for request code 120. Success shows a fixed message. On failure,
     * code 0 shows the connection error text, and any other code, null included, shows
     * errorMessage, or empty text when errorMessage is null.
     */
    fun showElertsDialog(
        isSuccess: Boolean,
        errorMessage: String?,
        errorCode: Int?
    ) {
        activity!!.showMaterialDialog(
            if (isSuccess) R.string.report_success_pop_up_title else R.string.report_failure_pop_up_title,
            if (isSuccess)
                getString(R.string.elert_report_success)
            else
                if (errorCode == 0) getString(R.string.report_connection_error_message) else errorMessage.orEmpty(),
            R.string.ok,
            confHelper.dataThemeAccentColor
        ) { dialog, _ ->
            dialog.dismiss()
        }
    }
}

package co.tallato.base

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.domain.model.common.BMError
import co.tallato.helpers.ConfHelper
import co.tallato.helpers.RxUtils
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.showMaterialDialog
import co.tallato.widgets.util.displayInAppNativeDialog
import co.tallato.widgets.util.toBMInAppMessage
import com.github.pwittchen.reactivenetwork.library.Connectivity
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.InAppMessage
import org.ridemetro.qticketing.R
import rx.Subscription
import javax.inject.Inject

/**
 * Base for fragments that report connectivity, route BMError codes to dialogs and optionally
 * install a custom in-app message display. Subclasses must implement onInject so that rxUtils and
 * confHelper are set before onCreate reads them.
 */
abstract class BaseMvvmFragment : Fragment() {
    @Inject
    lateinit var rxUtils: RxUtils

    @Inject
    lateinit var confHelper: ConfHelper

    private var online: Boolean = false
    private var networkSubscription: Subscription? = null
    private lateinit var defaultErrorTitle: String
    private var customInAppMessagingUI: Boolean = false

    private var fragmentVisibilityListener: FragmentVisibilityListener? = null
    private var initNetworkScanningInOnStart: Boolean = true

    /**
     * Stays false until the first CONNECTED event after scanning starts. If scanning is turned
     * off, it stays false for good.
     */
    fun isOnline(): Boolean = online

    abstract fun onInject()

    /**
     * The factory of view model T for ViewModelProvider, e.g. createViewModel<SettingsViewModel>()
     * or createViewModel(SettingsViewModel::class.java).
     */
    inline fun <reified T : ViewModel> createViewModel(modelClass: Class<T> = T::class.java): ViewModelProvider.Factory =
        ViewModelFactory(modelClass)

    fun setFragmentVisibilityListener(listener: FragmentVisibilityListener?) {
        fragmentVisibilityListener = listener
    }

    fun setInitNetworkScanningInOnStart(initNetworkScanning: Boolean) {
        initNetworkScanningInOnStart = initNetworkScanning
    }

    open fun setDefaultErrorTitle(errorTitle: String) {
        defaultErrorTitle = errorTitle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInject()

        // This overwrites any title passed to setDefaultErrorTitle before onCreate, so that setter
        // only takes effect once onCreate has run.
        defaultErrorTitle = getString(R.string.popup_error)
        customInAppMessagingUI = confHelper.isUsingCustomInAppMessagingUI()
    }

    override fun onResume() {
        super.onResume()
        if (customInAppMessagingUI)
            setInAppMessageDisplayComponent()
    }

    /**
     * This method is called in onStart()
     */
    protected open fun setUpColors() {
        //implement colour pattern for fragment
    }


    override fun onStart() {
        super.onStart()
        // When scanning is turned off here, online never turns true, and handleError sends every
        // unmatched code to connectionErrorDialog.
        if (initNetworkScanningInOnStart) {
            initNetworkScanning()
        }
        setUpColors()
        hideKeyboard()
        // True is reported on every onStart, but false only in onDestroyView, not in onStop.
        fragmentVisibilityListener?.onVisibilityChange(true)
    }

    override fun onDestroyView() {
        hideKeyboard()
        fragmentVisibilityListener?.onVisibilityChange(false)
        // The listener is dropped with the view, so it must be set again for a later view.
        fragmentVisibilityListener = null;
        super.onDestroyView()
    }

    open fun onOnline() {
        //Do nothing
    }

    open fun onOffline() {
        //Do nothing
    }

    open fun onDeviceTimeErrorButtonClick() {
        // Do nothing
    }

    open fun onDeviceLostOrStolenButtonClick() {
        // Do nothing
    }

    open fun onSessionExpiredButtonClick() {
        // Do nothing
    }

    override fun onStop() {
        super.onStop()
        // Stops connectivity updates while stopped. online keeps its last value until the next
        // onStart subscribes again.
        unSubscribe()
    }

    open fun closeSession() {
        TallatoSDK.logout(context)
        activity?.onBackPressed()
    }

    open fun handleError(bmError: BMError) {
        // Codes not matched here, and code 107 in all cases, go to the connection dialog when
        // offline. Only other codes while online get the message dialog.
        when (bmError.code) {
            // device time is off
            TallatoSDK.ResponseCode.TIME_INCONSISTENCY_DETECTED -> showDeviceTimeErrorDialog()
            // app update required
            TallatoSDK.ResponseCode.SDK_VERSION_OUT_OF_DATE -> showAppUpdateDialog(bmError.message)
            // session expired
            TallatoSDK.ResponseCode.SESSION_EXPIRED -> showSessionExpiredError(bmError.message)
            // device lost or stolen
            TallatoSDK.ResponseCode.DEVICE_LOST_OR_STOLEN -> showDeviceLostOrStolen()
            // unauthorized
            401 -> closeSession()
            else -> if (online && bmError.code != TallatoSDK.ResponseCode.NETWORK_NOT_AVAILABLE) {
                // A null or empty server message falls back to the generic text.
                if (bmError.message != null && bmError.message!!.isNotEmpty())
                    showDefaultErrorDialog(
                            errorMsg = bmError.message
                    )
                else
                    showDefaultErrorDialog(errorMsg = getString(co.tallato.sdk.R.string.something_went_wrong))
            } else {
                connectionErrorDialog()
            }
        }

    }

    private fun initNetworkScanning() {
        // Drops the previous subscription so that repeated onStart calls never stack observers.
        unSubscribe()
        networkSubscription = ReactiveNetwork.observeNetworkConnectivity(requireContext().applicationContext)
            .compose(rxUtils.applySchedulers<Connectivity>())
            .distinctUntilChanged()
            .subscribe { connectivity: Connectivity ->
                when (connectivity.state) {
                    // CONNECTING and DISCONNECTING fall to the else branch, so online stays
                    // unchanged and no callback fires.
                    NetworkInfo.State.DISCONNECTED, NetworkInfo.State.UNKNOWN, NetworkInfo.State.SUSPENDED -> {
                        online = false
                        onOffline()
                    }
                    NetworkInfo.State.CONNECTED -> {
                        online = true
                        onOnline()
                    }
                    else -> {
                    }
                }
            }
    }

    /**
     * Used when the custom in-app messaging UI flag is set in the configuration;
     * otherwise the default in-app messaging behavior takes place.
     */
    private fun setInAppMessageDisplayComponent() {
        // Runs on every resume, replacing the display component on the app-wide instance. The
        // context is read when a message is shown, not when the component is set.
        FirebaseInAppMessaging.getInstance().setMessageDisplayComponent { inAppMessage: InAppMessage, callbacks: FirebaseInAppMessagingDisplayCallbacks ->
            inAppMessage.toBMInAppMessage().displayInAppNativeDialog(
                context,
                callbacks,
            )
        }
    }

    private fun unSubscribe() {
        if (!(networkSubscription?.isUnsubscribed == true))
            networkSubscription?.unsubscribe()
    }

    private fun showDeviceLostOrStolen() {
        // When detached, nothing happens at all, not even the logout.
        context?.let {
            TallatoSDK.logout(it)
            val deviceLostStolenTitle = getString(R.string.device_lost_stolen_title)
            val deviceLostStolenBody = getString(co.tallato.sdk.R.string.device_lost_stolen_body)
            showDialog(
                    title = deviceLostStolenTitle,
                    content = deviceLostStolenBody,
                    positiveText = getString(R.string.ok),
                    positiveAction = { onDeviceLostOrStolenButtonClick() }
            )
        }
    }

    private fun showSessionExpiredError(errorMsg: String) {
        TallatoSDK.logout(context)
        showDialog(
                title = getString(R.string.popup_error),
                content = errorMsg,
                positiveText = getString(R.string.ok),
                positiveAction = {
                    onSessionExpiredButtonClick()
                    activity?.finish()
                }
        )
    }

    /**
     * finishActivity only applies to the positive button. The positive button dismisses before its
     * action runs, while the negative button runs its action first.
     */
    private fun createDialog(
        title: String,
        content: String,
        positiveText: String,
        negativeText: String,
        cancellable: Boolean,
        iconDrawable: Drawable?,
        finishActivity: Boolean,
        positiveAction: () -> Unit,
        negativeAction: () -> Unit,
    ) {
        // No dialog is shown when the fragment has no context.
        context?.showMaterialDialog(
                title,
                content,
                positiveText,
                negativeText,
                "",
                0,
                0,
                0,
                cancellable,
                { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    positiveAction()
                    if (finishActivity)
                        activity?.finish()
                },
                { dialog: DialogInterface, _: Int ->
                    negativeAction()
                    dialog.dismiss()
                },
                iconDrawable = iconDrawable
        )
    }

    /**
     * Shows a MD dialog with configurable title, content, positive and negative actions
     * for buttons and an optional drawable icon.
     */
    open fun showDialog(
        title: String,
        content: String,
        positiveText: String,
        negativeText: String = "",
        iconDrawable: Drawable? = null,
        finishActivity: Boolean = false,
        cancelable: Boolean = true,
        positiveAction: () -> Unit = { },
        negativeAction: () -> Unit = { }
    ) {
        // Any exception while building or showing the dialog is printed and not rethrown, so error
        // handling never fails the caller.
        try {
            createDialog(
                title = title,
                content = content,
                positiveText = positiveText,
                negativeText = negativeText,
                cancellable = cancelable,
                iconDrawable = iconDrawable,
                finishActivity = finishActivity,
                positiveAction = positiveAction,
                negativeAction = negativeAction,
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Shows a dialog with a network error. Couple of configurations are available
     *
     * @param positiveTextId   Id for the string of the positive button text.
     * @param enableNegativeAction  Flag to determine if a negative button will be shown.
     *
     * @param negativeTextId        Id for the string  of the negative button text.
     * @param finishOnDismiss       Flag to determine if activity will finish on positive click action.
     * @param positiveAction        Lambda  for the positive button click action.
     * @param negativeAction        Lambda for the negative button click action.
     */
    open fun connectionErrorDialog(
        @StringRes positiveTextId: Int = R.string.popup_dismiss,
        enableNegativeAction: Boolean = false,
        @StringRes negativeTextId: Int = R.string.popup_cancel,
        finishOnDismiss: Boolean = false,
        positiveAction: () -> Unit = {},
        negativeAction: () -> Unit = {}
    ) {
        showDialog(
            title = getString(R.string.change_password_popup_conErrorTitle),
            content = getString(R.string.change_password_Popup_con_error_body),
            positiveText = getString(positiveTextId),
            negativeText = if (enableNegativeAction) getString(negativeTextId) else "",
            cancelable = true,
            finishActivity = finishOnDismiss,
            positiveAction = positiveAction,
            negativeAction = negativeAction
        )
    }

    /**
     * Close keyboard or remove focus of any EditView
     */
    protected fun hideKeyboard() {
        // requireActivity throws if the fragment is detached. It is called from onStart and
        // onDestroyView, where an activity is attached.
        val inputMethodManager: InputMethodManager = requireActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (view != null)
            inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Shows required update dialog
     *
     * @param message   message to be displayed in the popup
     */
    open fun showAppUpdateDialog(message: String?) {
        var msgAppUpdateRequired: String = message ?: ""
        // A null or empty message falls back to the default update text.
        if (msgAppUpdateRequired == null || TextUtils.isEmpty(msgAppUpdateRequired)) {
            msgAppUpdateRequired = getString(R.string.popup_update_required_message)
        }

        // The user is logged out before the dialog appears. Exit only dismisses the dialog,
        // because its action is empty and finishActivity is false.
        TallatoSDK.logout(context)
        showDialog(
                title = getString(R.string.popup_update_required_title),
                content = msgAppUpdateRequired,
                positiveText = getString(R.string.update),
                negativeText = getString(R.string.exit),
                iconDrawable = ContextCompat.getDrawable(requireContext(), android.R.drawable.ic_dialog_alert),
                // Opens the store page of the app
                positiveAction = {
                    requireActivity().startActivity(Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=" + requireActivity().packageName)))
                },
        )
    }

    /**
     * Shows a dialog with a default title 'Error' but this title can be overridden
     * @param title the dialog title
     *
     * @param errorMsg  String to be displayed in the dialog as content.
     * @param finishActivity    Flag to finish activity after positive button action.
     */
    open fun showDefaultErrorDialog(title: String? = null, errorMsg: String?, finishActivity: Boolean = false) {
        showDialog(
                title = title
                        ?: defaultErrorTitle, // if title is provided use this, else use default (defined in onCreate)
                content = errorMsg ?: "",
                positiveText = getString(R.string.ok),
                finishActivity = finishActivity
        )
    }

    /**
     * Shows a generic dialog regarding device clock such as device time is wrong and an action button.
     * This dialog can be cancelled and dismissed.
     */
    open fun showDeviceTimeErrorDialog() {
        showDialog(
                title = getString(R.string.popup_error),
                content = getString(R.string.device_clock_off_message),
                positiveText = getString(R.string.ok),
                positiveAction = { onDeviceTimeErrorButtonClick() }
        )
    }
}

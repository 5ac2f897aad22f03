/*
 * Shows the signed-in user's fare media in a refreshable list and keeps their QR codes current
 * while the screen is visible. The presenter loads data and reports back through the
 * UseTickets.View methods. setFareMediums stores the list and hands it to the adapter. When the
 * first medium isn't blocked and the fragment is started, it also arms three things: a periodic
 * timer that redraws the list, an event-bus listener that sets full screen brightness once the
 * first QR code is ready, and a listener for forced reloads. onStart re-arms the timer and the
 * brightness listener from the stored list, onStop cancels the timer and stops the card-emulation
 * service, and onDestroy clears the shared CompositeSubscription.
 */
package co.tallato.use_tickets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.authentication.AuthenticationActivity
import co.tallato.base.BaseMvpFragment
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation
import co.tallato.helpers.ConfHelper
import co.tallato.helpers.RxEventBus
import co.tallato.helpers.SharedPrefHelper
import co.tallato.manage.createOrLinkVirtualCard.CreateOrLinkCardActivity
import co.tallato.nfc.HostCardEmulatorService
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.Pass
import co.tallato.sdk.showMaterialDialog
import co.tallato.securityquestion.SecurityQuestionActivity
import co.tallato.transfer_virtual_card.TransferVirtualCardActivity
import co.tallato.tutorial.TutorialManager
import co.tallato.use_tickets.adapter.UseTicketsAdapterFareMedium
import co.tallato.widgets.swiperefreshlayout.BmSwipeRefreshLayout
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.postDelay
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tbruyelle.rxpermissions.RxPermissions
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.ridemetro.qticketing.R
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

class FareMediumFragment : BaseMvpFragment<UseTickets.View, UseTickets.Presenter>(), UseTickets.View, UseTicketsAdapterFareMedium.ClickListener {

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @BindView(R.id.btn_retry)
    lateinit var buttonRetry: Button

    @BindView(R.id.transferVirtualCardButton)
    lateinit var buttonTransferCard: Button

    @BindView(R.id.btn_use_tickets_sign_in)
    lateinit var buttonSignIn: Button

    @BindView(R.id.btn_use_tickets_no_fare_medium)
    lateinit var buttonNoFareMedium: Button

    @BindView(R.id.fare_medium_recycler_view)
    lateinit var fareMediumRecycler: RecyclerView

    @BindView(R.id.loginMessage)
    lateinit var loginMessage: TextView

    @Inject
    lateinit var useTicketsPresenter: UseTickets.Presenter

    @Inject
    lateinit var eventBus: RxEventBus

    @Inject
    lateinit var configHelper: ConfHelper

    @Inject
    lateinit var tutorialManager: TutorialManager

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private lateinit var fareMediumAdapter: UseTicketsAdapterFareMedium

    /**
     * Last list passed to setFareMediums. onStart reads it to re-arm the redraw timer after the
     * fragment comes back from being stopped.
     */
    private var fareMediums = listOf<FareMedium>()

    /**
     * Holds the permission, timer, reload and QR-ready subscriptions so onDestroy can cancel them
     * together. Each re-arming method first unsubscribes and removes its previous subscription, so
     * repeated loads never stack listeners.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Builds the offline dialog and the fare-medium action bottom sheet for this screen.
     */
    private val uiComponent = UseTicketsUIComponent()

    @BindView(R.id.swipeRefreshLayout)
    lateinit var swipeRefreshLayout: BmSwipeRefreshLayout

    @BindView(R.id.loginLinearLayout)
    lateinit var linearLayoutNoLoggedInText: LinearLayout

    @BindView(R.id.ll_no_virtual_fare_medium)
    lateinit var linearLayoutNoVirtualFareMedium: LinearLayout

    @BindView(R.id.ll_no_network_texts)
    lateinit var linearLayoutNoNetworkText: LinearLayout

    @BindView(R.id.loginParentLinearLayout)
    lateinit var linearLayoutNotLoggedIn: LinearLayout

    @BindView(R.id.ll_network_connectivity_error_view)
    lateinit var linearLayoutNetworkDown: LinearLayout

    @BindView(R.id.imageViewNoFareMedium)
    lateinit var imageViewNoFareMedium: ImageView

    private var refreshClickSubscription: Subscription? = null
    private var qrCodeLoadedSubscription: Subscription? = null
    private var refreshTimerSubscription: Subscription? = null
    private var notificationsListener: UseTicketsUIComponent.NotificationsListener? = null
    /**
     * Set the first time the clock-mismatch alert is scheduled, so it appears at most once per
     * fragment instance however often the list reloads.
     */
    private var timeSyncAlertShown = false
    /**
     * Read from configuration in onViewCreated. showNoVirtualFareMediumView uses it to decide
     * whether the transfer button can appear.
     */
    private var transferVirtualCardEnabled = false

    @OnClick(R.id.btn_use_tickets_no_fare_medium)
    fun onNoFareMediumClick() {
        // The whole navigation is skipped when the fragment is detached, because the task stack
        // needs the activity as context.
        if (activity != null) {
            activity?.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            val taskStackBuilder = TaskStackBuilder.create(getActivityContext())
            val intent = Intent(activity, CreateOrLinkCardActivity::class.java)
            // Adds the target's declared parent activities under it, so Back from the
            // create-or-link screen returns to the parent rather than to this finished activity.
            taskStackBuilder.addNextIntentWithParentStack(intent)
            taskStackBuilder.startActivities()
            activity?.finish()
        }
    }

    @OnClick(R.id.btn_use_tickets_sign_in)
    fun onSignInClick() {
        val startLoginActivity = Intent(context, AuthenticationActivity::class.java)
        // Tells the sign-in screen where the user came from.
        startLoginActivity.putExtra("origin", "use_tickets")
        startActivity(startLoginActivity)
        activity?.finish()
    }

    @OnClick(R.id.transferVirtualCardButton)
    fun onTransferVirtualCardClick() {
        if (isOnline()) {
            context?.let {
                // Transfer needs the network. Offline, the confirmation dialog is never shown and
                // the connection error appears instead.
                it.showMaterialDialog(
                        title = getString(R.string.transfer_existing_virtual_card),
                        body = getString(R.string.msg_transfer_virtual_card_alert),
                        positiveButton = getString(R.string.continuee),
                        negativeButton = getString(R.string.popup_cancel),
                        positiveColor = confHelper.accentThemeBacgroundColor,
                        negativeColor = confHelper.collectionThemePrimaryTextColor,
                        positiveAction = { _, _ ->
                            val intent = Intent(activity, TransferVirtualCardActivity::class.java)
                            startActivityForResult(intent, 100)
                        },
                        negativeAction = { dialog, _ ->
                            dialog.dismiss()
                        })
            }
        } else {
            connectionErrorDialog()
        }
    }

    override fun getLayoutRes() = R.layout.fragment_fare_medium

    override fun createPresenter(): UseTickets.Presenter {
        return useTicketsPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keep the fare media out of screenshots and the recents preview
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The one-second delay means the screen-displayed analytics event only fires for signed-in
        // users, and only after the screen has settled.
        if (TallatoSDK.isLoggedIn()) postDelay(1000) { analyticsPlatformAdapter.useScreenDisplayed() }
        // Notifications are reloaded on every resume. The unread count returns through
        // setUnreadNotificationsCount to the host activity.
        presenter?.loadNotifications()
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onStart() {
        super.onStart()
        // Only re-arms things when a list is already loaded. On first start the list is empty, and
        // setFareMediums arms the timer itself once data arrives.
        if (fareMediums.isNotEmpty()) {
            fareMediumAdapter.notifyDataSetChanged()
            // The first medium's barcode refresh rate, in seconds, drives the timer for the whole
            // list. Without one, the configured default is used.
            val refreshRate = fareMediums.first().barcodePayloadV2?.refreshRate?.toLong()
                    ?: configHelper.qrCodeRefreshRate
            invalidateRefreshTimer(refreshRate)
            setUpInitQrLoadSubscription()
        }
    }

    override fun onStop() {
        // Stopping the emulation service and the redraw timer here means neither runs while the
        // screen isn't visible. onStart restarts the timer but not the service.
        resetNFCData()
        unSubscribeTimer()
        super.onStop()
    }

    override fun setSwipeRefreshingState() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setSwipeRefreshLayoutColorSchemes()
        initSwipeRefreshLayout()

        // The activity must be a UseTicketsActivity, or this cast throws. The result is only
        // logged, so a refusal doesn't change the screen.
        RxPermissions(activity as (UseTicketsActivity))
                .request(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted: Boolean ->
                    Timber.tag("TAG").d("Permission $granted")
                }.let {
                    subscriptions.add(it)
                }

        RxPermissions(activity as UseTicketsActivity)
            .request(android.Manifest.permission.POST_NOTIFICATIONS)
            .subscribe { granted: Boolean? ->
                Timber.tag("TAG").d("Permission notification $granted")
            }.let {
                subscriptions.add(it)
            }

        fareMediumRecycler.layoutManager = LinearLayoutManager(activity)
        // The adapter is created here, so every method that touches fareMediumAdapter relies on
        // onViewCreated having run first.
        fareMediumAdapter = UseTicketsAdapterFareMedium(activity)
        fareMediumAdapter.setClickListener(this)
        fareMediumRecycler.adapter = fareMediumAdapter

        transferVirtualCardEnabled = confHelper.isTransferVirtualCardEnabled

        // Swaps the sign-in prompt to the wording variant when the configuration asks for it.
        if (confHelper.useWordingFare) {
            loginMessage.text = getString(R.string.use_tickets_popup_signin_to_view_your_ticket_fare)
        }
        // The timetable database (SchedulesActivity) is updated once each time the screen opens.
        if (savedInstanceState == null) useTicketsPresenter.downloadGTFS()
    }

    /**
     * Signed-in users get a content load, with the visual-validation flag worked out for the
     * current agency. Anyone else sees the sign-in layout instead of a request.
     */
    private fun fetchPasses() {
        if (TallatoSDK.isLoggedIn()) {
            useTicketsPresenter.loadContent(isShowVisualValidationOnUseScreenEnabled())
        } else {
            showLoginView()
        }
    }

    override fun enforceSecurityQuestions() {
        startActivity(Intent(context, SecurityQuestionActivity::class.java))
    }

    /**
     * This and the other empty pass callbacks do nothing here. Only fare-medium callbacks change
     * this screen.
     */
    override fun setActivePasses(activePasses: MutableList<Pass>) {
    }

    override fun setDeviceAvailablePasses(availablePasses: MutableList<Pass>) {
    }

    override fun setUnlimitedPasses(activePasses: MutableSet<Pass>) {
    }

    override fun localPassesLoaded(size: Int, passes: MutableList<Pass>?) {}

    override fun cloudPassesLoaded() {}

    override fun setSwipeRefreshingFalse() {
    }

    override fun setAvailablePasses(availablePasses: MutableList<Pass>) {
    }

    override fun setFareMediums(
        fareMedia: MutableList<FareMedium>,
        loadFromLocalStore: Boolean,
        fareMediumVisualValidation: FareMediumVisualValidation?
    ) {
        // A non-empty list hides the no-card layout. An empty list leaves it as it was, so this
        // call never shows it.
        if (isFareMediumNotEmpty(fareMedia)) {
            hideFareMediumEmptyState()
        }

        fareMediums = fareMedia
        fareMediumAdapter.setFareMediumsDetails(fareMedia, fareMediumVisualValidation)
        val isFareMediumsEmpty = fareMedia.isEmpty()
        // State 2 is a blocked card
        if (!isFareMediumsEmpty && fareMedia.first().state != 2 && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val refreshRate = fareMedia.first().barcodePayloadV2?.refreshRate?.toLong()
                    ?: configHelper.qrCodeRefreshRate
            invalidateRefreshTimer(refreshRate)
            setUpInitQrLoadSubscription()
            observeRefreshClickEvent()

            // A barcode expiration of 0 counts as missing and falls back to the refresh rate.
            // Either way the value is in seconds.
            val expiration = fareMedia.first().barcodePayloadV2?.barcodeExpiration?.takeIf { it != 0L }
                    ?: refreshRate
            // The stored difference is in milliseconds, and integer division turns it into whole
            // seconds. For example, 45000 ms gives 45, which exceeds a 30-second expiration and
            // schedules the alert, while 30999 ms gives 30, which doesn't. Negative differences
            // never trigger it.
            val serverTimeDiff = sharedPreferences.getInt("server_time_diff", 0)
            if (configHelper.shouldShowTimeSyncAlert() && serverTimeDiff / 1000 > expiration && !timeSyncAlertShown && isOnline()) {
                timeSyncAlertShown = true
                postDelay(500) {
                    showInfoDialog(
                        R.string.device_time_error,
                        R.string.fare_medium_time_inconsistent_alert_message,
                        R.string.ok
                    )
                }

            }
        }
        // Focusing a requested card only happens on a load that didn't come from the local store.
        if (!loadFromLocalStore) {
            if (activity?.intent?.hasExtra("fareMediumIdToFocus") == true) {
                val fareMediumIdToFocus = activity?.intent?.getStringExtra("fareMediumIdToFocus")
                val linearLayoutManager = fareMediumRecycler.layoutManager as LinearLayoutManager
                val itemPosition = fareMediumAdapter.getItemPosition(fareMediumIdToFocus)
                linearLayoutManager.scrollToPositionWithOffset(itemPosition, 0)
                // The extra is removed after the first scroll, so later reloads don't keep jumping
                // back to that card.
                activity?.intent?.removeExtra("fareMediumIdToFocus")
            }
        }
        // The security-question check runs only online, after every delivered list, including an
        // empty one.
        if (isOnline()) useTicketsPresenter.checkIfSecurityQuestionsAreAnswered()
        analyticsPlatformAdapter.fareMediumsLoaded("success","")
    }

    override fun setDataThemeColors() {
    }

    override fun setAccentThemeColors() {
        imageViewNoFareMedium.imageTintList = ColorStateList.valueOf(confHelper.backgroundThemeAccentColor)
        buttonSignIn.setTextColor(confHelper.backgroundThemeSecondaryTextColor)
        buttonSignIn.backgroundTintList = ColorStateList.valueOf(confHelper.backgroundThemeAccentColor)
        buttonRetry.setTextColor(confHelper.backgroundThemeSecondaryTextColor)
        buttonRetry.backgroundTintList = ColorStateList.valueOf(confHelper.backgroundThemeAccentColor)
    }

    override fun setBackgroundThemeColors() {
        linearLayoutNoVirtualFareMedium.setBackgroundColor(confHelper.backgroundThemeBackgroundColor)
        linearLayoutNetworkDown.setBackgroundColor(confHelper.backgroundThemeBackgroundColor)
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun loadPassesOnExpiration() {}

    override fun onLoadingStarted() {
    }

    override fun showLoading() {
        // Starting a load also resets brightness to the system level and drops the QR-ready
        // listener. A fresh list must re-arm it before brightness goes up again.
        swipeRefreshLayout.isRefreshing = true
        setUpBrightness(Util.getSystemBrightness(activity))
        removeQrCodeLoadedSubscription()
    }

    override fun showSessionExpiredErrorDialog(message: String?) {
        showSessionExpiredError(message)
    }

    override fun showDeviceTimeErrorDialog() {
        // After the time error is shown, the list is replaced by the sign-in layout.
        super.showDeviceTimeErrorDialog()
        showLoginView()
    }

    override fun showCloudPassesErrorDialog() {
    }

    override fun showDeviceLostOrStolenError() {
    }

    override fun setRecentActivePasses(passes: MutableList<Pass>?) {
    }

    override fun showNoVirtualFareMediumView() {
        linearLayoutNoVirtualFareMedium.visibility = View.VISIBLE
        // Five seconds later the empty-state layout becomes focusable and is announced to
        // accessibility services.
        Handler().postDelayed({
            linearLayoutNoVirtualFareMedium.isFocusable = true
            linearLayoutNoVirtualFareMedium.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, 5000)
        // The transfer button only appears when transfer is enabled and the presenter reports an
        // inactive fare medium. Only in that case can the configuration also hide the create
        // button.
        if (transferVirtualCardEnabled && useTicketsPresenter.hasInactiveFareMedium) {
            buttonTransferCard.visibility = View.VISIBLE
            if (configHelper.shouldHideCreateButton) {
                buttonNoFareMedium.visibility = View.GONE
            }
        }
        if (isOnline()) useTicketsPresenter.checkIfSecurityQuestionsAreAnswered()
    }

    override fun showCreditPassDialog(isSuccess: Boolean, message: String?) {
    }

    override fun onAttach(context: Activity) {
        super.onAttach(context)
        try {
            // The host activity must implement NotificationsListener. Any other host fails fast at
            // attach time, not later when a count arrives.
            notificationsListener = context as UseTicketsUIComponent.NotificationsListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement NavigateAwayReason and NotificationListener")
        }
    }

    override fun defaultError(message: String) {
        // A blank message is replaced by the generic error text. The raw message, even if blank,
        // still goes to analytics.
        showDefaultErrorDialog(message.ifBlank { getString(co.tallato.sdk.R.string.something_went_wrong) })
        analyticsPlatformAdapter.fareMediumsLoaded("failure", message)
    }

    /**
     * The sign-in layout is shown, and the empty-card and network-down layouts are made invisible,
     * so only one state is on screen.
     */
    private fun showLoginView() {
        linearLayoutNotLoggedIn.setVisibility(View.VISIBLE)
        linearLayoutNoVirtualFareMedium.setVisibility(View.INVISIBLE)
        linearLayoutNetworkDown.setVisibility(View.INVISIBLE)
        linearLayoutNoLoggedInText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        linearLayoutNoLoggedInText.announceForAccessibility(getString(R.string.you_are_signed_out))
    }

    private fun hideFareMediumEmptyState() {
        linearLayoutNoVirtualFareMedium.setVisibility(View.INVISIBLE)
    }

    override fun setUnreadNotificationsCount(unreadNotificationsCount: Int) {
        notificationsListener?.onUnreadNotificationsCountChanged(unreadNotificationsCount)
    }

    override fun closeSession() {}

    override fun hideRefreshIndicatorIfCloudLoaded() {}

    override fun onSessionExpiredButtonClick() {
        // Expiry logs the user out locally and switches to the sign-in layout without leaving the
        // screen.
        TallatoSDK.logout(context)
        showLoginView()
    }

    private fun initSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener {
            // A pull-to-refresh only marks the presenter's retry as pending when the device is
            // online. The cache is cleared either way before reloading.
            useTicketsPresenter.retryFareMediumsPending = isOnline()
            useTicketsPresenter.clearPassCache()
            fetchPasses()
        }
    }

    override fun onRefresh() {
    }

    private fun observeRefreshClickEvent() {
        refreshClickSubscription?.unsubscribe()
        subscriptions.remove(refreshClickSubscription)
        (activity as? UseTicketsActivity)?.eventBus?.let {
            // A ForceReload event from the activity's event bus triggers a full reload with the
            // spinner shown and the retry flag set. This only works when the host is a
            // UseTicketsActivity.
            refreshClickSubscription = it.observeEvents(UseTicketsEvents.ForceReload::class.java)
                    .onBackpressureDrop()
                    .subscribe({
                        showLoading()
                        useTicketsPresenter.retryFareMediumsPending = true
                        useTicketsPresenter.clearPassCache()
                        fetchPasses()
                    }, { e ->
                        Timber.e(e)
                    })
            subscriptions.add(refreshClickSubscription)
        }
    }

    /**
     * Multi-agency organisations check the flag against the agency the user selected. Others check
     * it against the organisation. A null UUID is passed on as empty.
     */
    private fun isShowFareMediaActionsOnUseScreenEnabled(): Boolean =
            configHelper.isShowFareMediaActionsOnUseScreenEnabled(
                    if (confHelper.isMultiAgencyOrganisation) {
                        SharedPrefHelper(requireContext()).selectedAgencyUUID
                    } else {
                        confHelper.organizationUuid
                    }.orEmpty()
            )


    override fun onMoreDotsClick(fareMedium: FareMedium) {
        if (isOnline()) {
            // Blocked cards get an explanatory dialog instead of the action sheet. Offline,
            // neither appears and the offline dialog is shown.
            restrictActionIfCardIsBlocked(fareMedium) {
                showBottomSheet(fareMedium = fareMedium)
            }
        } else {
            activity?.let { uiComponent.showOfflineDialog(it, configHelper) }
        }
    }

    /**
     * Only state 2 blocks the action. Any other state runs it.
     */
    private fun restrictActionIfCardIsBlocked(fareMedium: FareMedium, action: () -> Unit) {
        // State 2 is a blocked card
        if (fareMedium.state == 2) {
            context?.showMaterialDialog(
                title = R.string.fare_medium_your_card_is_blocked_title,
                body = R.string.fare_medium_your_card_is_blocked_body,
                positiveButton = R.string.ok
            )
        } else {
            action()
        }
    }

    private fun showBottomSheet(fareMedium: FareMedium) {
        // The sheet only opens when fare-media actions are enabled for the current agency or
        // organisation.
        if (isShowFareMediaActionsOnUseScreenEnabled()) {
            val activity = activity
            if (activity != null) {
                val bottomSheetDialog = BottomSheetDialog(activity)
                uiComponent.setupFareMediumBottomSheet(
                    bottomSheetDialog = bottomSheetDialog,
                    fragmentActivity = requireActivity(),
                    confHelper = configHelper,
                    fareMedium = fareMedium
                )
                bottomSheetDialog.show()
            }
        }
    }

    override fun onOnline() {
        // Reconnecting reloads only while the fragment is at least STARTED. A stopped fragment
        // waits for its next visible load.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            useTicketsPresenter.clearPassCache()
            fetchPasses()
        }
    }

    override fun onOffline() {
        swipeRefreshLayout.isRefreshing = false
        if (TallatoSDK.isLoggedIn()) {
            // With nothing shown yet, available passes are loaded with empty filters. If the
            // adapter is still empty 500 ms later, the no-card layout appears. A list that is
            // already shown is just redrawn.
            if (fareMediumAdapter.isEmpty() && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                useTicketsPresenter.loadContent(PassType.AVAILABLE, "", "", "", isShowVisualValidationOnUseScreenEnabled())
                Handler().postDelayed({
                    if (fareMediumAdapter.isEmpty()) {
                        showNoVirtualFareMediumView()
                    }
                }, 500)
            } else {
                fareMediumAdapter.notifyDataSetChanged()
            }
        } else {
            showLoginView()
        }
    }

    private fun setUpBrightness(brightness: Float) {
        // Skipped when the fragment is detached, since the brightness is a property of the
        // activity's window.
        if (isAdded && activity != null) {
            val layoutParams = activity?.window?.attributes
            // A value of 1f sets the window to full brightness while a QR code is shown. The other
            // callers pass the system brightness from Util to restore it.
            layoutParams?.screenBrightness = brightness
            activity?.window?.attributes = layoutParams ?: activity?.window?.attributes
        }
    }

    private fun setUpInitQrLoadSubscription() {
        qrCodeLoadedSubscription?.unsubscribe()
        subscriptions.remove(qrCodeLoadedSubscription)
        (activity as? UseTicketsActivity)?.eventBus?.let {
            // When the adapter signals that the first QR code is ready, the window goes to full
            // brightness. This only works when the host is a UseTicketsActivity.
            qrCodeLoadedSubscription = it.observeEvents(UseTicketsEvents.InitQrCodeReady::class.java)
                    .onBackpressureDrop()
                    .subscribe({
                        setUpBrightness(1f)
                    }, { e ->
                        Timber.e(e)
                    })
            subscriptions.add(qrCodeLoadedSubscription)
        }
    }

    private fun removeQrCodeLoadedSubscription() {
        setUpBrightness(Util.getSystemBrightness(activity))
        // The brightness is restored whether or not a listener was active. Unsubscribing only
        // happens for a live subscription.
        if (qrCodeLoadedSubscription?.isUnsubscribed == false) {
            qrCodeLoadedSubscription?.unsubscribe()
            subscriptions.remove(qrCodeLoadedSubscription)
        }
    }

    private fun invalidateRefreshTimer(refreshRate: Long) {
        // A rate of zero or less returns early, which leaves any existing timer running unchanged.
        if (refreshRate <= 0) return
        unSubscribeTimer()
        // The timer ticks every refreshRate seconds and redraws the whole list on the main thread,
        // so the adapter can rebuild its time-based barcodes. For example, a rate of 30 gives a
        // redraw every 30 seconds, starting 30 seconds after arming.
        refreshTimerSubscription = Observable.interval(refreshRate, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .subscribe({
                    fareMediumAdapter.notifyDataSetChanged()
                }, { e ->
                    Timber.e(e)
                })
        refreshTimerSubscription?.let {
            subscriptions.add(it)
        }
    }

    private fun resetNFCData() {
        // The card-emulation service is only stopped when cards are listed, emulation is enabled
        // in configuration, and the device has an NFC adapter.
        if (!fareMediumAdapter.isEmpty() && confHelper.isHostCardEmulationEnabled && NfcAdapter.getDefaultAdapter(context) != null) {
            stopNFCService()
        }
    }

    private fun stopNFCService() {
        context?.let {
            it.stopService(Intent(it, HostCardEmulatorService::class.java))
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> {
                // Only a successful transfer hides the empty state and forces a reload. A
                // cancelled transfer leaves the screen as it was.
                if (resultCode == Activity.RESULT_OK) {
                    hideFareMediumEmptyState()
                    showLoading()
                    useTicketsPresenter.retryFareMediumsPending = true
                    useTicketsPresenter.clearPassCache()
                    fetchPasses()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Clearing the composite cancels every subscription still in it, including the timer and
        // event-bus listeners. The presenter is cleaned up before the fragment is destroyed.
        subscriptions.clear()
        useTicketsPresenter.cleanUp(activity)
        super.onDestroy()
    }

    private fun isShowVisualValidationOnUseScreenEnabled(): Boolean =
        configHelper.isShowVisualValidationOnUseScreenEnabled(
            if (confHelper.isMultiAgencyOrganisation) {
                SharedPrefHelper(requireContext()).selectedAgencyUUID
            } else {
                confHelper.organizationUuid
            }.orEmpty()
        )


    private fun setSwipeRefreshLayoutColorSchemes() {
        // The pull-to-refresh spinner cycles through these four theme colours.
        swipeRefreshLayout.setColorSchemeColors(confHelper.accentThemeBacgroundColor,
                confHelper.headerThemeAccentColor,
                confHelper.backgroundThemeBackgroundColor,
                confHelper.dataThemeAccentColor)
    }

    private fun unSubscribeTimer() {
        // Only a live timer is unsubscribed and removed, so calling this twice, or before any
        // timer exists, does nothing.
        if (refreshTimerSubscription?.isUnsubscribed == false) {
            refreshTimerSubscription?.unsubscribe()
            subscriptions.remove(refreshTimerSubscription)
        }
    }

    override fun onPassVPTDownloaded(updatedPass: Pass) {
    }

    override fun getPassFromAdapterWithUuid(passUUID: String?): Pass? {
        return null
    }

    override fun getActivityContext() = requireActivity()

    private fun isFareMediumNotEmpty(fareMedium: List<FareMedium>): Boolean {
        return fareMedium.size > 0
    }

    override fun updateFareMedium(fareMedium: FareMedium?) {
        // A null fare medium is ignored. A non-null one hides the network-down layout and replaces
        // the matching entry in the adapter.
        fareMedium?.let {
            linearLayoutNetworkDown.visibility = View.INVISIBLE
            fareMediumAdapter.updateFareMedium(it)
        }
    }
}

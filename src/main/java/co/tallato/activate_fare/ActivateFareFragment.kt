/*
 * Lets the user pick a fare event and activate it for the fare media named in the hosting
 * activity's intent, then shows a success panel. onViewCreated builds the view model, asks it for
 * the fare events of the agency saved in shared preferences, and observes its LiveData streams to
 * drive the list, the loading or error state and the result dialogs. The activate button, or a
 * list of exactly one event, requests location permission, builds TransitData and calls
 * activateFare with the selected event. After success, fareActivated is set so that leaving the
 * screen by back press posts a ForceReload event.
 */
package co.tallato.activate_fare

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.base.ToolbarActivity
import co.tallato.databinding.FragmentActivateFareBinding
import co.tallato.domain.model.activate_fare.FareEventDetail
import co.tallato.domain.model.activate_fare.TransitData
import co.tallato.domain.model.common.Display
import co.tallato.helpers.RxEventBus
import co.tallato.helpers.SharedPrefHelper
import co.tallato.sdk.GPSTracker
import co.tallato.sdk.showMaterialDialog
import co.tallato.use_tickets.UseTicketsEvents
import com.tbruyelle.rxpermissions.RxPermissions
import java.util.ArrayList
import javax.inject.Inject
import org.ridemetro.qticketing.R
import timber.log.Timber

/**
 * Acts as the adapter's selection callback, so taps in the list come back through onFareSelected.
 */
class ActivateFareFragment : BaseMvvmFragment(), ActivateFareAdapter.SelectionCallbackListener {

    @Inject
    lateinit var eventBus: RxEventBus

    @Inject
    lateinit var sharedPrefHelper: SharedPrefHelper

    lateinit var viewModel: ActivateFareViewModel
    private lateinit var rxPermissions: RxPermissions
    private lateinit var binding: FragmentActivateFareBinding

    /**
     * Set by onFareSelected or by the single-event path; it is passed to activateFare as is, so it
     * may still be null there.
     */
    private var selectedFareEvent: FareEventDetail? = null
    /**
     * Only showSuccessMessage sets this; the back callback reads it to decide whether to post
     * ForceReload.
     */
    private var fareActivated = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context must be an Activity here; the cast fails otherwise.
        rxPermissions = RxPermissions(context as Activity)

        val backPressedCallback = object : OnBackPressedCallback(
            true // default to enabled
        ) {
            override fun handleOnBackPressed() {
                activity?.finish()
                if (fareActivated) {
                    eventBus.postEvent(UseTicketsEvents.ForceReload())
                }
            }
        }

        // Registered with the fragment as lifecycle owner, so the dispatcher drops the callback
        // once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this, // LifecycleOwner
            backPressedCallback
        )
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentActivateFareBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory ignores modelClass and returns this injected instance; ViewModelProvider
        // keeps it in the fragment's store under the ActivateFareViewModel key.
        val component = CustomerMobileApp.appComponent.activateFareViewModel
        viewModel = ViewModelProvider(this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = component as T
            }
        )[ActivateFareViewModel::class.java]

        // Exposes this fragment to the layout's data-binding expressions.
        binding.fragment = this

        viewModel.getFareEventList(sharedPrefHelper.selectedAgencyUUID)

        // Null error values are skipped.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            error?.let { handleError(it) }

        }

        // With exactly one event the list is skipped: for [A], selectedFareEvent becomes A and
        // activation starts at once without an adapter. Zero or two or more events get an adapter
        // instead.
        viewModel.fareEvenListLiveData.observe(viewLifecycleOwner) { displayItems ->
            if (displayItems.size == 1) {
                selectedFareEvent = displayItems.first()
                onActivateButtonClick(binding.activateFareButton)
            } else {
                binding.adapter = ActivateFareAdapter(context, displayItems, this)
            }
        }

        viewModel.successLiveData.observe(viewLifecycleOwner) { s ->
            showSuccessMessage(s)
        }

        viewModel.errorActivationLiveData.observe(viewLifecycleOwner) { t ->
            t?.message?.let { showActivationErrorDialog(it) }

        }

        // ShowContent also hides the success panel and disables the button until a fare is picked;
        // any other display state is only logged.
        viewModel.displayLiveData.observe(viewLifecycleOwner) { display ->
            when(display) {
                is Display.EmptyState.Loading -> {
                    with(binding.emptyStateLayout) {
                        showLoading(
                            R.drawable.box_material,
                            viewModel.getString(R.string.loading)
                        )
                    }
                }
                is Display.EmptyState.ShowContent -> {
                    binding.emptyStateLayout.showContent()
                    binding.successLayout.successContainer.visibility = View.GONE
                    binding.isActivateButtonEnabled = false
                }
                else -> Timber.d("UnImplemented else block: FareCapping Display")
            }
        }
    }

    /**
     * When offline, only the connection dialog appears and no permission request or activation
     * happens.
     */
    fun onActivateButtonClick(view: View) {
        if (isOnline()) {
            rxPermissions
                .request(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .subscribe { granted: Boolean ->
                    val transitData = if (granted) getTransitData() else TransitData(0.0, 0.0)
                    // A missing "fare_media_uuid" extra becomes an empty string.
                    val fareMediaUuid = activity?.intent?.getStringExtra("fare_media_uuid").orEmpty()
                    viewModel.activateFare(transitData, selectedFareEvent, fareMediaUuid)
                }
        } else {
            context?.run {
                showMaterialDialog(
                    getString(R.string.popup_error),
                    getString(R.string.report_connection_error_message),
                    R.string.ok, isCancelable = false,
                    positiveAction = { dialog, _ ->
                        dialog.dismiss()
                    }
                )
            }
        }
    }

    /**
     * Enables the button, clears isSelected on every other event with a different uuid, leaves the
     * chosen item's flag untouched, and hands the adapter a fresh copy of the list.
     */
    override fun onFareSelected(fareEventDetail: FareEventDetail, fareEventList: List<FareEventDetail>) {
        selectedFareEvent = fareEventDetail
        binding.isActivateButtonEnabled = true

        val listDetails: MutableList<FareEventDetail> = ArrayList()
        for (eventDetail in fareEventList) {
            if (eventDetail.uuid != fareEventDetail.uuid) {
                eventDetail.isSelected = false
            }
        }
        listDetails.addAll(fareEventList)
        binding.adapter?.updateList(listDetails)
    }

    /**
     * The base class's arguments are ignored; the inline error state with a retry that reloads the
     * fare events is shown instead of a dialog.
     */
    override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) {
        showErrorStateWithRetry()
    }

    /**
     * Same inline retry state as the default error, with a connectivity title; the passed actions
     * are not used.
     */
    override fun connectionErrorDialog(
        @StringRes positiveTextId: Int,
        enableNegativeAction: Boolean,
        @StringRes negativeTextId: Int,
        finishOnDismiss: Boolean,
        positiveAction: () -> Unit,
        negativeAction: () -> Unit
    ) {
        showErrorStateWithRetry(
            title = R.string.network_connectivity_error,
            content = co.tallato.sdk.R.string.something_went_wrong
        )
    }

    /**
     * Coordinates start at 0.0 and are overwritten only when the callback sees the permission
     * granted and GPSTracker returns a location.
     */
    private fun getTransitData(): TransitData {
        var longitude = 0.0
        var latitude = 0.0

        rxPermissions
            .request(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .subscribe { granted: Boolean ->
                val location = GPSTracker.getLocation(requireActivity())
                if (granted && location != null) {
                    latitude = location.latitude
                    longitude = location.longitude
                }
            }

        return TransitData(latitude, longitude)
    }

    /**
     * Not cancelable; its only button finishes the activity.
     */
    private fun showActivationErrorDialog(message: String) {
        context?.let {
            it.showMaterialDialog(getString(R.string.popup_error), message,
                R.string.popup_cancel, isCancelable = false,
                positiveAction = { _, _ ->
                    activity?.finish()
                }
            )
        }
    }

    private fun showErrorStateWithRetry(
        @StringRes title : Int =R.string.popup_error,
        @StringRes content : Int = co.tallato.sdk.R.string.something_went_wrong
    ) {
        with(binding.emptyStateLayout) {
            showError(
                def = R.drawable.ic_error_alert,
                title = getString(title),
                message = getString(content),
                actionText = getString(R.string.popup_retry)
            ) { viewModel.getFareEventList(sharedPrefHelper.selectedAgencyUUID) }
        }
    }

    /**
     * Marks the fare as activated, reports RESULT_OK to the caller, swaps the list and button for
     * the success panel, and announces it for accessibility.
     */
    private fun showSuccessMessage(message: String) {
        fareActivated = true

        updateViewText(message)
        (activity as? ToolbarActivity)?.supportActionBar?.hide()

        activity?.setResult(Activity.RESULT_OK)

        binding.recyclerView.visibility = View.GONE
        binding.activateFareButton.visibility = View.GONE
        binding.successLayout.successContainer.visibility = View.VISIBLE
        with(binding.successLayout) {
            successMessageLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            successMessageLayout.announceForAccessibility(titleTv.text)
            // Posted so the focus event is sent after the panel has become visible and been laid
            // out.
            successMessageLayout.post { successMessageLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }

            // Unlike the back press, the close button posts ForceReload without checking
            // fareActivated.
            closeBtn.setOnClickListener {
                activity?.finish()
                eventBus.postEvent(UseTicketsEvents.ForceReload())
            }
        }
    }

    private fun updateViewText(message: String) {
        with(binding.successLayout) {
            titleTv.text = String.format("%s", getString(R.string.popup_success))
            descriptionTv.text = message
            closeBtn.text = getString(R.string.use_tickets_view_active_fare)
            closeBtn.isAllCaps = true
            // Joining title and message lets a screen reader read the panel as one node.
            successMessageLayout.contentDescription = "${titleTv.text} ${descriptionTv.text}"
        }
    }
}

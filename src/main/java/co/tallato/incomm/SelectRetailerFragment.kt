/*
 * Finds retailers for a cash order, either around the typed ZIP or "City, ST" within the picked
 * radius, or around the device's location. The fragment only reads the inputs and renders results,
 * while SelectRetailerViewModel decides what to show through LiveData. The search button asks the
 * view model to check the address, and a search runs only when isValidAddressLiveData reports
 * true. The location button searches at once if permission is held; otherwise it asks for
 * permission, and the permission result is handed back to the view model.
 */
package co.tallato.incomm

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.base.ViewModelFactory
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import org.ridemetro.qticketing.R

/**
 * Finds InComm retailers where an order is paid in cash: by the typed ZIP or "City, ST" within the
 * picked radius, or around the device's location once the user turns that on (location permission
 * and the device's location service are the device's door).
 */
class SelectRetailerFragment : BaseMvvmFragment() {

    private lateinit var viewModel: SelectRetailerViewModel
    private val adapter = IncommStoreAdapter()
    /**
     * The spinner shows these in this order, and a Spinner starts on position 0, so 5 mi is the
     * default radius.
     */
    private val radii = listOf(IncommLocationRadius(5.0, "5 mi"), IncommLocationRadius(10.0, "10 mi"), IncommLocationRadius(25.0, "25 mi"))

    override fun onInject() = CustomerMobileApp.component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelFactory(SelectRetailerViewModel::class.java)).get(SelectRetailerViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_select_retailer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val addressText = view.findViewById<EditText>(R.id.retailerAddressEditText)
        val radius = view.findViewById<Spinner>(R.id.retailerRadiusSpinner)
        val stateText = view.findViewById<TextView>(R.id.retailerStateTextView)
        val progress = view.findViewById<ProgressBar>(R.id.retailerProgressBar)
        radius.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, radii)
        view.findViewById<RecyclerView>(R.id.retailerRecyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Opens a map app through a geo URI, e.g. latitude 29.76 and longitude -95.37 become
        // "geo:29.76,-95.37".
        adapter.onDirectionClick = { coordinates ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${coordinates.latitude},${coordinates.longitude}")))
        }
        // A local function, so each call reads the spinner and text field as they are at that
        // moment; a missing order UUID argument is sent as an empty string.
        fun search() = viewModel.getRetailerList((radius.selectedItem as IncommLocationRadius).key,
            addressText.text.toString(), arguments?.getString(ARG_ORDER_UUID).orEmpty())

        // Does not search directly; the search waits for isValidAddressLiveData to report true.
        view.findViewById<Button>(R.id.retailerSearchButton).setOnClickListener { viewModel.getAddress(addressText.text.toString()) }
        view.findViewById<Button>(R.id.retailerLocationButton).setOnClickListener {
            if (hasLocationPermission()) {
                // The flag is set before startLocation so the view model sees that updates were
                // requested; search() then runs with whatever address text is present.
                viewModel.mRequestingLocationUpdates = true
                viewModel.startLocation(true)
                search()
            } else {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
            }
        }

        lifecycle.addObserver(viewModel)
        // Only fills an empty field, so a ZIP the user already typed is never overwritten.
        viewModel.defaultZipCode.observe(viewLifecycleOwner) { zip -> if (addressText.text.isEmpty() && zip != null) addressText.setText(zip) }
        viewModel.addressErrorLiveData.observe(viewLifecycleOwner) { error -> addressText.error = error?.let { getString(it) } }
        viewModel.isValidAddressLiveData.observe(viewLifecycleOwner) { valid -> if (valid) search() }
        viewModel.retailerStoreListLiveData.observe(viewLifecycleOwner) { adapter.setPaymentLocation(it) }
        // Loading shows the spinner; ShowNoData and Error show their text, and any other state
        // hides the state text.
        viewModel.displayLiveData.observe(viewLifecycleOwner) { display ->
            progress.visibility = if (display is Display.EmptyState.Loading) View.VISIBLE else View.GONE
            stateText.visibility = View.VISIBLE
            when (display) {
                is Display.EmptyState.ShowNoData -> stateText.setText(display.descriptionText)
                is Display.EmptyState.Error -> stateText.text = getString(display.errorTextTitle) +
                    (display.errorTextContent?.let { "\n" + getString(it) } ?: "")
                else -> stateText.visibility = View.GONE
            }
            // Clears the list for every state except ShowContent, so old results never stay under
            // a loading or error message.
            if (display !is Display.EmptyState.ShowContent) adapter.setPaymentLocation(emptyList())
        }
        // Answers the view model's request with the current permission state.
        viewModel.checkPermissionLiveData.observe(viewLifecycleOwner) { viewModel.setPermissionHave(hasLocationPermission()) }
        viewModel.startLocationLiveData.observe(viewLifecycleOwner) { callback -> LocationUtil.startLocationUpdates(this, REQUEST_LOCATION_SETTINGS, callback) }
        viewModel.stopLocationUpdateLiveData.observe(viewLifecycleOwner) { stop -> if (stop) LocationUtil.stopLocationUpdates() }
        viewModel.openSettingLiveData.observe(viewLifecycleOwner) { open -> if (open) LocationUtil.openSettings(this) }
        // Runs after all observers are registered, so the default ZIP reaches the observer that
        // fills the field.
        viewModel.getDefaultZipCode()
    }

    private fun hasLocationPermission() =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION) {
            // An empty grantResults, as happens when the request is cancelled, counts as refused.
            val granted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            viewModel.setPermissionHave(granted)
            // A refused permission points the user at the app's settings.
            viewModel.openSettingDialog(!granted)
        }
    }

    companion object {
        /**
         * These two codes must differ so the permission result can be told apart from the location
         * settings result.
         */
        private const val REQUEST_LOCATION = 120
        private const val REQUEST_LOCATION_SETTINGS = 121
        /**
         * The same key is written by newInstance and read by search(), so changing one without the
         * other loses the order UUID.
         */
        private const val ARG_ORDER_UUID = "INTENT_INCOMM_ORDER_UUID"

        /**
         * Packs every argument into the Bundle; a null orderUuid is stored as null and later
         * searched as an empty string.
         */
        fun newInstance(
            incommBarcodeDetail: IncommBarcodeDetail?, amount: Int, isWalletLoad: Boolean, isHistoryWalletLoad: Boolean,
            orderUuid: String?, isFaremediumLoad: Boolean
        ) = SelectRetailerFragment().apply {
            arguments = Bundle().apply {
                putParcelable("INCOMM_BARCODE_DETAIL", incommBarcodeDetail)
                putInt("ORDER_INCOMM_AMOUNT", amount)
                putBoolean("INCOMM_WALLET_LOAD", isWalletLoad)
                putBoolean("INCOMM_HISTORY_WALLET_LOAD", isHistoryWalletLoad)
                putString(ARG_ORDER_UUID, orderUuid)
                putBoolean("INCOMM_FAREMEDIUM_LOAD", isFaremediumLoad)
            }
        }
    }
}

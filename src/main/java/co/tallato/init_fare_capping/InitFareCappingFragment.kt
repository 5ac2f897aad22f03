/*
 * Shows the fare medium passed in through the fragment arguments, asks the view model for that
 * medium's fare capping data and renders the result in a list or in an empty-state layout.
 * onCreate gets the view model, onCreateView inflates the binding, and onViewCreated reads the
 * arguments, fills the header, attaches the adapter, observes the view model and then starts the
 * load. Each posted Result goes to loadFareCapping, which switches the empty-state layout between
 * loading, content and error. Errors are drawn inside that same layout instead of a popup.
 */
package co.tallato.init_fare_capping

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.InfoMenuBaseFragment
import co.tallato.databinding.FragmentInitFareCappingBinding
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.init_fare_capping.InitFareCappingData
import javax.inject.Inject

class InitFareCappingFragment : InfoMenuBaseFragment() {

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter
    lateinit var viewModel: InitFareCappingViewModel
    private lateinit var fareCappingAdapter: InitFareCappingAdapter
    /**
     * Set in onCreateView and cleared in onDestroyView, so the view is not held after it is
     * destroyed.
     */
    private var binding: FragmentInitFareCappingBinding? = null

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, so only
     * call it while the view exists.
     */
    private val requireBinding: FragmentInitFareCappingBinding
        get() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the provider to this fragment keeps the same view model, and its last posted
        // result, across configuration changes.
        viewModel = ViewModelProvider(this, createViewModel<InitFareCappingViewModel>()).get(InitFareCappingViewModel::class.java)
        if (confHelper.isInfoIconEnabledFor("init_fare_capping")) {
            setHasOptionsMenu(true)
            optionsMenuEnabled = true
        }
    }

    companion object {

        /**
         * The bundle keys must match the ones read in onViewCreated. A null fare medium makes
         * onViewCreated skip all setup, so nothing loads.
         */
        fun newInstance(fareMedium: FareMedium?, fareCappingType: String?): InitFareCappingFragment {
            val fragment = InitFareCappingFragment()
            val bundle = Bundle()
            bundle.putParcelable("FareMedium", fareMedium)
            bundle.putString("FareCappingType", fareCappingType)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View {
        binding = FragmentInitFareCappingBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Everything below, including the adapter, observer and load, only runs when a fare medium
        // argument exists. Without it, fareCappingAdapter stays uninitialised.
        arguments?.getParcelable<FareMedium>("FareMedium")?.let { fareMedium ->
            requireBinding.fareMediaNickname.text = fareMedium.nickname
            // Bank card fare media show a masked card number instead of the printed one
            if (fareMedium.type == 223 && fareMedium.bankCardDetails != null) {
                // The card mask is filled with the card's bin and last four digits, and that text
                // is then placed into the fare medium id format.
                val fareMediumId = String.format(getString(org.ridemetro.qticketing.R.string.fare_medium_id), String.format(getString(org.ridemetro.qticketing.R.string.emv_card_mask_value), fareMedium.bankCardDetails?.bin, fareMedium.bankCardDetails?.lastFourDigits))
                requireBinding.fareMediaId.text = fareMediumId
            } else {
                val fareMediumId = String.format(getString(org.ridemetro.qticketing.R.string.fare_medium_id), fareMedium.printedCardNumber)
                requireBinding.fareMediaId.text = fareMediumId
            }
            fareCappingAdapter = InitFareCappingAdapter(confHelper, arguments?.getString("FareCappingType"))
            requireBinding.fareCappingRecyclerView.adapter = fareCappingAdapter
            // viewLifecycleOwner drops the observer when the view is destroyed, before binding is
            // nulled. A recreated view is handed the last posted value again.
            viewModel.getFareCappingData().observe(viewLifecycleOwner) { result ->
                loadFareCapping(result)
            }
            // If fareMediumId is null, the let block returns without requesting data, so nothing
            // is posted and the list stays empty.
            viewModel.loadFareCappings(fareMedium.fareMediumId ?: return@let)
        }
    }

    /**
     * A null result is ignored. Loading shows a spinner, Success with a non-empty list fills the
     * adapter, and any other Success shows an unavailable state whose button finishes the
     * activity.
     */
    private fun loadFareCapping(result: Result<InitFareCappingData?>?) {
        if (result != null) {
            requireBinding.emptyStateLayout.showContent()
            when (result) {
                is Result.Loading -> requireBinding.emptyStateLayout.showLoading()
                is Result.Success -> {
                    // Success is reported to analytics with an empty message even when the list
                    // turns out to be empty.
                    analyticsPlatformAdapter.fareCappingLoaded("success", "")
                    val data = result.data
                    val hasFareCappings = data?.fareCappingList?.isNotEmpty() == true
                    if (hasFareCappings) {
                        fareCappingAdapter.submitList(result.data?.fareCappingList)
                    } else {
                        requireBinding.emptyStateLayout.showError(org.ridemetro.qticketing.R.drawable.available_passes_empty_state,
                            getString(org.ridemetro.qticketing.R.string.fare_capping_unavailable),
                            null,
                            getString(org.ridemetro.qticketing.R.string.use_tickets_go_back)) {
                            activity?.finish()
                        }
                    }
                }
                is Result.Failure -> {
                    // Only the first error in the list is reported and handled.
                    val error = result.bmError.first()
                    analyticsPlatformAdapter.fareCappingLoaded("failure", error.message)
                    handleError(error)
                }
            }
        }
    }

    override val screenName = "init_fare_capping"

    /**
     * Draws the error inside the empty-state layout with a fixed title and the given message. It
     * does not open a dialog.
     */
    override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) {
        requireBinding.emptyStateLayout.showError(
            org.ridemetro.qticketing.R.drawable.error_material,
            org.ridemetro.qticketing.R.string.popup_error,
            errorMsg)
    }

    /**
     * Connection errors also appear inline with fixed title and body strings. The passed actions
     * and labels are not used here.
     */
    override fun connectionErrorDialog(positiveTextId: Int, enableNegativeAction: Boolean, negativeTextId: Int, finishOnDismiss: Boolean, positiveAction: () -> Unit, negativeAction: () -> Unit) {
        requireBinding.emptyStateLayout.showError(
            org.ridemetro.qticketing.R.drawable.error_material,
            org.ridemetro.qticketing.R.string.change_password_popup_conErrorTitle,
            org.ridemetro.qticketing.R.string.change_password_Popup_con_error_body)
    }

    override fun showAboutScreenDialog() {
        // The title uses the activity's "title" intent extra if present, otherwise the default
        // fare capping title, inserted into the info alert format.
        val title = getString(org.ridemetro.qticketing.R.string.info_alert_title, activity?.intent?.getStringExtra("title") ?: getString(org.ridemetro.qticketing.R.string.fare_capping_title))
        val message = getString(if (confHelper.useWordingFare) org.ridemetro.qticketing.R.string.info_message_init_fare_capping_screen_fare else org.ridemetro.qticketing.R.string.info_message_init_fare_capping_screen)
        val buttonText = getString(org.ridemetro.qticketing.R.string.ok)
        showDialog(title, message, buttonText) }
}

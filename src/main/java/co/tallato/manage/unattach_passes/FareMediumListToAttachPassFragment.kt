/*
 * Lets the user pick a fare medium to receive a list of passes, then asks the view model to attach
 * those passes to it. The pass ids and allowed rider types arrive as fragment arguments and are
 * read in onCreate. onViewCreated gets the view model from the app component, subscribes to its
 * display, fare-medium and error streams, and starts the first load. Each emitted fare-medium list
 * builds a new selection adapter whose click handler checks the rider type and asks for
 * confirmation before calling attachPassesToFareMedium. A success display offers a button that
 * restarts the card-management screen focused on the chosen medium.
 */
package co.tallato.manage.unattach_passes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentAttachPassesToFaremediumBinding
import co.tallato.domain.model.common.Display
import co.tallato.manage.ManageCardsActivity
import co.tallato.transfer_virtual_card.FareMediumSelectionAdapter
import org.ridemetro.qticketing.R
import javax.inject.Inject

class FareMediumListToAttachPassFragment: BaseMvvmFragment() {

    /**
     * Stays null until onCreateView inflates the layout, so the binding getter throws if it is
     * read before then.
     */
    private var _binding: FragmentAttachPassesToFaremediumBinding? = null
    private val binding get() = _binding!!

    /**
     * Both lists are replaced from the arguments in onCreate; these initial empty lists only
     * matter if that never runs.
     */
    var passesToAttach: ArrayList<String> = arrayListOf()
    var riderTypes: ArrayList<String> = arrayListOf()
    /**
     * Empty until the user confirms a medium; the success button later sends this value as the
     * medium to focus.
     */
    var selectedFareMediumId = ""

    companion object {
        val ARGS_PASSES_TO_ATTACH = "ARGS_PASSES_TO_ATTACH"
        val ARGS_COMMON_RIDER_TYPE = "ARGS_COMMON_RIDER_TYPE"

        /**
         * Both lists go into the fragment arguments, which Android restores when it recreates the
         * fragment, so onCreate can always read them back.
         */
        fun newInstance(list: ArrayList<String>, riderTypes: ArrayList<String>) = FareMediumListToAttachPassFragment().apply {
            arguments = Bundle().also {
                it.putStringArrayList(ARGS_PASSES_TO_ATTACH, list)
                it.putStringArrayList(ARGS_COMMON_RIDER_TYPE, riderTypes)
            }
        }
    }

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    lateinit var listToAttachPassViewModel: FareMediumListToAttachPassViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives an empty list, and an empty riderTypes turns off the rider-type
        // check in the click handler.
        passesToAttach = arguments?.getStringArrayList(ARGS_PASSES_TO_ATTACH) ?: arrayListOf()
        riderTypes = arguments?.getStringArrayList(ARGS_COMMON_RIDER_TYPE) ?: arrayListOf()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAttachPassesToFaremediumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }

    /**
     * The view model is a lateinit assigned only in onViewCreated, so a connectivity callback that
     * fires before then would throw.
     */
    override fun onOffline() {
        listToAttachPassViewModel.online = false
    }

    override fun onOnline() {
        listToAttachPassViewModel.online = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticsPlatformAdapter.fareMediumsToAttachPassesDisplayed()
        val fareMediumListToAttachPassViewModel = CustomerMobileApp.appComponent.fareMediumListToAttachPassViewModel
        // Factory hands out the view model provided by the app component
        listToAttachPassViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            // The cast is unchecked because the factory returns the same injected instance
            // whatever class is requested.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = fareMediumListToAttachPassViewModel as T
        }).get(FareMediumListToAttachPassViewModel::class.java)
        observerLiveData()
        listToAttachPassViewModel.showLoadingAndGetFareMediums()

        // Pull-to-refresh calls getFareMediums, not showLoadingAndGetFareMediums, which is the
        // call used for the first load.
        binding.refreshFareMediumList.setOnRefreshListener {
            listToAttachPassViewModel.getFareMediums()
        }
    }

    private fun observerLiveData() {
        observeDisplayLiveData()
        observeFareMediumListLiveData()
    }

    private fun observeFareMediumListLiveData() {
        // Every emission builds a new adapter and replaces the old one, so selection handling
        // always uses the latest list.
        listToAttachPassViewModel.fareMediumLiveData.observe(viewLifecycleOwner) { fareMediumList ->
            val adapter = FareMediumSelectionAdapter(
                fareMediumList!!,
                confHelper,
                2
            ) { selectedFareMedium ->
                val fareCategoryName = selectedFareMedium.fareCategory?.fareCategoryName
                // A non-empty nickname names the medium; otherwise the last four characters of the
                // printed card number are used, e.g. "6011223344" gives "3344".
                val message = if (!selectedFareMedium.nickname.isNullOrEmpty()) {
                    String.format(getString(R.string.attach_passes_dialog_body_1), selectedFareMedium.nickname)
                } else {
                    String.format(getString(R.string.attach_passes_dialog_body_2), selectedFareMedium.printedCardNumber?.takeLast(4))
                }

                //Display dialog error if rider type are not the same
                if (riderTypes.isNotEmpty() && !fareCategoryName.isNullOrEmpty() && !riderTypes.contains(selectedFareMedium.fareCategory?.fareMediaId)) {
                    // The selection is rejected only when riderTypes is non-empty, the medium has
                    // a non-empty category name, and its fareCategory.fareMediaId is not in
                    // riderTypes.
                    showDialog(
                        title = getString(R.string.attach_passes_dialog_title_invalid_selection),
                        content = getString(R.string.attach_passes_dialog_body_invalid_selection),
                        positiveText = getString(R.string.ok))
                    // Leaves the click handler so the attach confirmation is never shown for a
                    // rejected medium.
                    return@FareMediumSelectionAdapter
                }

                // Only the positive action stores the chosen id (an empty string if the medium has
                // none) and starts the attach; cancelling leaves selectedFareMediumId unchanged.
                showDialog(
                    title = getString(R.string.attach_passes_dialog_title),
                    content = message,
                    positiveText = getString(R.string.continuee),
                    negativeText = getString(R.string.popup_cancel),
                    positiveAction = {
                        selectedFareMediumId = selectedFareMedium.fareMediumId ?: ""
                        listToAttachPassViewModel.attachPassesToFareMedium(passesToAttach, selectedFareMediumId)
                    }
                )
            }
            binding.fareMediumList.adapter = adapter
        }
    }

    private fun observeDisplayLiveData() {
        listToAttachPassViewModel.displayLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Display.SwipeRefreshLayout -> {
                    binding.refreshFareMediumList?.isRefreshing = it.isRefreshing
                }

                is Display.EmptyState.Loading -> {
                    binding.emptyState.showLoading(it.drawable, it.title)
                }

                is Display.EmptyState.Success -> {
                    // The button restarts ManageCardsActivity in a new task, clears the existing
                    // back stack, and passes selectedFareMediumId under "fareMediumIdToFocus".
                    binding.emptyState.showSuccess(it.imageDrawable, getString(it.successTextTitle), getString(it.successTextContent!!), getString(it.successButtonText)) {
                        val intent = Intent(context, ManageCardsActivity::class.java).apply {
                            putExtra("fareMediumIdToFocus", selectedFareMediumId)
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        startActivity(intent)
                        activity?.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                    }
                }

                is Display.EmptyState.ShowContent -> {
                    binding.emptyState.showContent()
                }

                is Display.EmptyState.ShowNoData -> {
                    // The no-data case reuses the error view with a fixed image and message and an
                    // empty third argument.
                    binding.emptyState.showError(R.drawable.tickets_material, R.string.transfer_virtual_card_no_cards_available, "")
                }
                else -> {}
            }
        }
        listToAttachPassViewModel.errorLiveData.observe(viewLifecycleOwner) {
            // Null errors are ignored; code 607095 gets its own dialog that finishes the activity,
            // and every other code goes to handleError.
            it?.let {
                when(it.code) {
                    607095 -> {
                        displayPassActivatedSpoiledError(message = it.message)
                    }
                    else -> handleError(it)
                }
            }
        }
    }

    /**
     * Dismissing the dialog sets result code 110 on the host activity and finishes it, so the
     * caller that started it receives that code.
     */
    private fun displayPassActivatedSpoiledError(message: String) {
        showDialog(
            title = getString(R.string.popup_error),
            content = message,
            positiveText = getString(R.string.popup_dismiss),
            positiveAction = {
                activity?.setResult(110)
                activity?.finish()
            }
        )
    }

}

/*
 * Shows the transaction history of one fare medium as a list that loads more pages as the user
 * scrolls. The fragment reads the fare medium from its arguments, fills the header, sets up the
 * list and its scroll listener, starts observing the view model and then asks for page 0. Each
 * page that arrives is appended to a shared list and handed to the adapter. `pageIndex`,
 * `isLoading` and `transactions` are shared between the scroll listener, the retry handler and the
 * observers.
 */
package co.tallato.card_history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentCardHistoryBinding
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.Transaction
import org.ridemetro.qticketing.R
import timber.log.Timber
import javax.inject.Inject

class CardHistoryFragment : BaseMvvmFragment() {

    private var _binding: FragmentCardHistoryBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because of the `!!`.
     */
    val binding get() = _binding!!

    @Inject
    lateinit var cardHistoryAdapter: CardHistoryAdapter

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private var fareMedium: FareMedium? = null
    /**
     * The last page requested. It is reset to 0 for each new view and goes up by one for each page
     * loaded by scrolling. A retry reuses this value.
     */
    var pageIndex = 0
    /**
     * While true, the scroll listener asks for no further pages.
     */
    private var isLoading: Boolean = false
    /**
     * Holds every page received since the view was created, in the order the pages arrived.
     */
    private val transactions = mutableListOf<Transaction>()

    lateinit var viewModel: CardHistoryViewModel

    companion object {
        /**
         * Stores the fare medium, which may be null, under the key that onViewCreated reads back.
         */
        fun newInstance(fareMedia: FareMedium?): CardHistoryFragment {
            val fragment = CardHistoryFragment()
            val bundle = Bundle()
            bundle.putParcelable("fareMedia", fareMedia)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = FragmentCardHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The factory returns this one instance whatever class is asked for, and the provider then
        // keeps it for this fragment.
        val cardHistoryViewModel = CustomerMobileApp.appComponent.cardHistoryViewModel
        // Factory that hands out the injected view model instance
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = cardHistoryViewModel as T
        }).get(CardHistoryViewModel::class.java)

        // If this is null, the header shows empty values and no page is ever requested, because
        // both load methods need a `fareMediumId`.
        fareMedium = arguments?.getParcelable("fareMedia")

        binding.fareMediaNickname.text = fareMedium?.nickname

        // Type 223 is an EMV bank card, shown by its masked card number
        if (fareMedium?.type == 223 && fareMedium?.bankCardDetails != null) {
            // The BIN and last four digits fill the mask format first, and that result then fills
            // the id format.
            binding.fareMediaId.text = String.format(getString(R.string.fare_medium_id),
                    String.format(getString(R.string.emv_card_mask_value),
                    fareMedium?.bankCardDetails?.bin, fareMedium?.bankCardDetails?.lastFourDigits))
        } else {
            binding.fareMediaId.text = String.format(getString(R.string.fare_medium_id),
                    fareMedium?.printedCardNumber)
        }

        // The fragment can outlive its view, so the old list and page count are cleared before the
        // new view starts loading.
        transactions.clear()
        pageIndex = 0
        setRecyclerViewAndPageIndex()
        observeData()
        // The observers are registered first, so the first page's result and display states reach
        // this view.
        initialLoadTransactions(pageIndex)
    }

    /**
     * Unlike loadTransactions, this does not turn on the bottom progress bar. The first page
     * relies on the view model's empty-state displays instead.
     */
    fun initialLoadTransactions(pageIndex: Int) {
        fareMedium?.let {
            it.fareMediumId?.let { it1 -> viewModel.getTransactionsList(it1, pageIndex) }
        }
    }

    fun loadTransactions(pageIndex: Int) {
        fareMedium?.fareMediumId?.let {
            setLoading(true)
            viewModel.getTransactionsList(it, pageIndex)
        }
    }

    private fun observeData() {
        observeErrorLiveData()
        observeDisplayLiveData()
        observeTransactionLiveData()
    }

    private fun observeDisplayLiveData() {
        viewModel.getDisplayLiveData().observe(viewLifecycleOwner, { display: Display ->
            when (display) {
                is Display.ProgressBar -> {
                    // The view model's progress state also sets `isLoading`, so scrolling stays
                    // blocked until it hides the bar.
                    setLoading(display.visibility == View.VISIBLE)
                }
                is Display.EmptyState.Loading -> {
                    binding.emptyStateLayout.showLoading(R.drawable.available_passes_empty_state, R.string.loading)
                }
                is Display.EmptyState.Error -> {
                    analyticsPlatformAdapter.cardHistoryScreenLoaded("failure", "")
                    binding.emptyStateLayout?.showError(display.errorImageDrawable,
                            getString(display.errorTextTitle), display.errorTextContent?.let { getString(it) },
                            getString(display.errorButtonText)) { _ ->
                        if (display.errorButtonText == R.string.autoload_retry) {
                            // Retry asks again for the same page that failed. Page 0 uses the
                            // initial load and later pages use the paged load.
                            if (pageIndex == 0) {
                                initialLoadTransactions(pageIndex)
                            } else {
                                loadTransactions(pageIndex)
                            }
                        } else if (display.errorButtonText == R.string.use_tickets_go_back) {
                            this.activity?.finish()
                        }
                    }
                }
                is Display.EmptyState.ShowContent -> {
                    binding.emptyStateLayout.showContent()
                    analyticsPlatformAdapter.cardHistoryScreenLoaded("success", "")
                }
                else -> Timber.d("UnImplemented else block: CardHistory Display EmptyState")
            }
        })
    }

    private fun observeErrorLiveData() {
        viewModel.errorLiveData.observe(viewLifecycleOwner, { bmError: BMError? ->
            if (isOnline()) {
                bmError?.let {
                    analyticsPlatformAdapter.cardHistoryScreenLoaded("failure", it.message)
                    handleError(it)
                }
            } else {
                viewModel.showOfflineEmptyLayout()
            }
        })
    }

    private fun observeTransactionLiveData() {
        // LiveData passes its current value to a new observer at once. Skipping that exact
        // instance stops a page from an earlier view from being appended again.
        val staleTransactions = viewModel.getTransactionsLiveData().value
        viewModel.getTransactionsLiveData().observe(viewLifecycleOwner, {
            if (it !== staleTransactions) {
                loadTransactionsToAdapter(it)
            }
        })
    }

    private fun setLoading(loading: Boolean) {
        this.isLoading = loading
        // This is the small progress bar at the bottom of the list, shown while a further page is
        // loading.
        binding.loadMoreTransactionsProgressbar?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun setRecyclerViewAndPageIndex() {
        // Adapter
        binding.transactionsRecyclerView?.adapter = cardHistoryAdapter

        //Implement infinite scroll
        binding.transactionsRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val firstVisibleItem = layoutManager?.findLastVisibleItemPosition()
                val lastCompletelyVisibleItemPosition: Int = cardHistoryAdapter.itemCount - 1
                if (firstVisibleItem == lastCompletelyVisibleItemPosition) {
                    if (dy > 0) {
                        if (!isLoading) {
                            pageIndex += 1
                            loadTransactions(pageIndex)
                        }
                    }
                }
            }
        })
    }

    fun loadTransactionsToAdapter(transactionsList: List<Transaction>?) {
        // Each new page is added to the end of the list kept so far, and that whole list is given
        // to the adapter again.
        transactions.addAll(transactionsList!!)
        cardHistoryAdapter?.submitList(transactions)
    }
}

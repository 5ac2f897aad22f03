/*
 * Loads pages of card transactions through the use case and turns each result into display states
 * and a transaction list, both exposed as LiveData. getTransactionsList launches a coroutine on
 * uiScope. It first shows a loading state, then either hands the transactions to showTransaction
 * or posts an error state and an error, and finally hides the progress bar. hasLoadedTransactions
 * carries state across pages, so an empty later page keeps the existing list instead of showing
 * the no-history state.
 */
package co.tallato.card_history

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.MutableLiveData
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.manage.TransactionRequestValues
import co.tallato.domain.interactor.manage.TransactionsUseCase
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.Transaction
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import timber.log.Timber

@SuppressLint("CheckResult")
class CardHistoryViewModel(
    private val transactionsUseCase: TransactionsUseCase
) : BaseViewModel() {

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so injection
        // happens before the fields below are set.
        CustomerMobileApp.component.inject(this)
    }

    private val displayLiveDataLazy = lazy { MutableLiveData<Display>() }
    private val transactionsLiveDataLazy = lazy { MutableLiveData<List<Transaction>>() }
    /**
     * Set once any page returns items and never reset in this class, so an empty later page counts
     * as the end of the list rather than as no history.
     */
    private var hasLoadedTransactions:Boolean = false

    /**
     * Handles any kind of parsing or other errors which may come up when making network calls
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable)
        // Uses postValue rather than setting value, so it works from whichever thread the handler
        // runs on.
        getDisplayLiveData().postValue(Display.ProgressBar(View.GONE))
    }

    fun getDisplayLiveData() = displayLiveDataLazy.value
    fun getTransactionsLiveData() = transactionsLiveDataLazy.value

    @SuppressLint("CheckResult")
    fun getTransactionsList(fareMediaId: String, pageIndex: Int): Job {
        return uiScope.launch(exceptionHandler) {
            // Page 0 shows the full loading empty state, while any other page, such as pageIndex
            // 2, shows only the progress bar over the list already shown.
            if (pageIndex != 0) {
                getDisplayLiveData().value = Display.ProgressBar(View.VISIBLE)
            } else {
                getDisplayLiveData().value = Display.EmptyState.Loading(
                    R.drawable.available_passes_empty_state,
                    R.string.loading
                )
            }

            val result = transactionsUseCase.invoke(TransactionRequestValues(fareMediaId, pageIndex))
            when (result) {
                is Result.Success -> {
                    // If either data or transactions is null, the result is an empty list, which
                    // showTransaction handles like an empty page.
                    val transactionList = result.data?.transactions?.toMutableList() ?:
                    mutableListOf()
                    showTransaction(transactionList)
                }
                is Result.Failure -> {
                    getDisplayLiveData().value = Display.EmptyState.Error(
                        R.drawable.error_material,
                        co.tallato.sdk.R.string.something_went_wrong,
                        R.string.error_loading_message,
                        R.string.autoload_retry
                    )
                    // Only the first entry of bmError is reported, even when several are present.
                    errorLiveData.value = result.bmError.first()
                }
                else ->{
                    Timber.d("UnImplemented else block: cardhistory getTransactionsList")
                }
            }
            // Runs after every branch that completes normally; if the use case throws, the
            // exception handler hides the progress bar instead.
            getDisplayLiveData().value = Display.ProgressBar(View.GONE)
        }
    }

   internal fun showTransaction(transactions: List<Transaction>?){
        // ShowContent is set first and is replaced only when the list is empty and no earlier page
        // had items. For example, an empty page 0 shows the no-history error. An empty page 3
        // after a filled page 0 leaves the content and the list unchanged.
        getDisplayLiveData().value = Display.EmptyState.ShowContent()
        if(!transactions.isNullOrEmpty()) {
            hasLoadedTransactions = true
            getTransactionsLiveData().value = transactions
        }else if(!hasLoadedTransactions){
            getDisplayLiveData().value = Display.EmptyState.Error(
                R.drawable.error_material,
                R.string.autoload_no_card_history,
                null,
                R.string.use_tickets_go_back
            )

        }
    }

    /**
     * Shows the no-network error with a retry action whatever page was loaded, and leaves
     * hasLoadedTransactions as it is.
     */
    fun showOfflineEmptyLayout() {
        getDisplayLiveData().value = Display.EmptyState.Error(
            R.drawable.error_material,
            R.string.network_connectivity_error,
            R.string.network_connectivity_error_message,
            R.string.autoload_retry
        )
    }

}

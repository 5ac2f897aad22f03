/*
 * Runs two store-filter lookups in viewModelScope and exposes their outcomes through LiveData for
 * the screen to observe. loadFilters builds a search body with prepareRequest and sends it to the
 * store filter use case, while getFilterNameDetails resolves a deeplink filter name. Both post
 * FETCHING_FILTERS first and NONE last, and post results or the first error in between.
 */
package co.tallato.buy_tickets.filters

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.tallato.domain.interactor.newStoreFilters.DeeplinkFilterUseCase
import co.tallato.domain.interactor.newStoreFilters.DeeplinkUseCaseValue
import co.tallato.domain.interactor.newStoreFilters.StoreFilterUseCase
import co.tallato.domain.interactor.newStoreFilters.StoreFilterUseCaseValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.store.filter.FilterDetails
import co.tallato.domain.model.store.filter.FilterResult
import co.tallato.domain.model.store.filter.AppliedFilter
import co.tallato.sdk.post_body.PostSearch
import co.tallato.sdk.post_body.Sort
import kotlinx.coroutines.launch
import timber.log.Timber

class StoreFiltersViewModel(
    private val storeFilterUseCase: StoreFilterUseCase,
    private val deeplinkFilterUseCase: DeeplinkFilterUseCase
    ) : ViewModel() {
    /**
     * Created on first access. postValue is used throughout, so any coroutine thread can update it
     * and observers receive the value on the main thread.
     */
    val filtersLiveData: MutableLiveData<List<FilterResult>> by lazy { MutableLiveData<List<FilterResult>>() }
    val deepLinkFiltersLiveData: MutableLiveData<List<FilterDetails>> by lazy { MutableLiveData<List<FilterDetails>>() }
    val displayStatus: MutableLiveData<DisplayState> by lazy { MutableLiveData<DisplayState>() }
    val errorLiveData: MutableLiveData<BMError> by lazy { MutableLiveData<BMError>() }

    /**
     * Prepare the search post body
     */
    private fun prepareRequest(appliedFilters: List<AppliedFilter>,
                               fareMediaId: String?, selectedAgencyUuid:String?): PostSearch {
        val postBody: PostSearch

        // Results come back in ascending list_priority order, the only sort in the list.
        val sortOrder = "asc"
        val sortBy = "list_priority"
        val listSort = Sort(sortBy, sortOrder)
        val listSorts: MutableList<Sort> = ArrayList()
        listSorts.add(listSort)

        // appliedFilters is copied into a new mutable list, so later changes to the caller's list
        // don't alter this body.
        postBody = PostSearch(
           _return= "FILTER",
           appliedFilters=appliedFilters.toMutableList(),
           sort=listSorts,
           fareMediaId=fareMediaId,
           childOrganizationUuid=selectedAgencyUuid
        )
        return postBody
    }

    /**
     * Drives a loading indicator: FETCHING_FILTERS while a request runs, NONE once it has
     * returned.
     */
    enum class DisplayState {
        FETCHING_FILTERS,
        NONE
    }

    fun getFilterNameDetails(filterName: String) = viewModelScope.launch {
        displayStatus.postValue(DisplayState.FETCHING_FILTERS)
        // Looks up filterName under the "product_search" context. The call suspends, so the NONE
        // post below waits for it.
        when (val result = deeplinkFilterUseCase(DeeplinkUseCaseValue("product_search", filterName))) {
            is Result.Success -> {
                // A success with null data posts nothing and leaves deepLinkFiltersLiveData at its
                // previous value.
                result.data?.let {
                    deepLinkFiltersLiveData.postValue(it.deepLinkResults)
                }
            }
            is Result.Failure -> {
                // Only the first error of the failure is shown.
                errorLiveData.postValue(result.bmError.first())
            }
            else -> {
                // Any other Result subtype is only logged. No LiveData other than displayStatus
                // changes.
                Timber.d("UnImplemented else block: Store filter getFilterNameDetails")
            }
        }
        displayStatus.postValue(DisplayState.NONE)
    }

    /**
     * Loads the store filters and posts them to filtersLiveData
     *
     */
    fun loadFilters(appliedFilters: List<AppliedFilter>, fareMediaId: String?, selectedAgencyUuid:String?) = viewModelScope.launch {
        displayStatus.postValue(DisplayState.FETCHING_FILTERS)
        val postBody = prepareRequest(appliedFilters,fareMediaId, selectedAgencyUuid)
        when (val result = storeFilterUseCase(StoreFilterUseCaseValue(postBody))) {
            is Result.Success -> {
                result.data?.let {
                    filtersLiveData.postValue(it.filterResults)
                }
            }
            is Result.Failure -> {
                errorLiveData.postValue(result.bmError.first())
            }
            else -> {
                Timber.d("UnImplemented else block: StoreFilters getAcceptedPaymentMethods")
            }
        }
        // Runs after every branch, so the loading state also clears after a failure or an
        // unhandled result.
        displayStatus.postValue(DisplayState.NONE)
    }
}

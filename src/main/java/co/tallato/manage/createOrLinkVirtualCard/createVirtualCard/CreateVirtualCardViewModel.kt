/*
 * Loads fare categories and creates virtual cards through two use cases, publishing each outcome
 * to LiveData fields that a screen observes. Both request methods launch in uiScope and first
 * publish a loading state. When the use case returns, success switches the display back to content
 * and posts the data. Failure posts only the first error to errorVirtualLiveData, tagged with a
 * request code. Network errors go to a separate field, tagged with the id the caller passes in.
 */
package co.tallato.manage.createOrLinkVirtualCard.createVirtualCard

import androidx.lifecycle.MutableLiveData
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.manage.CreateVirtualCardUseCase
import co.tallato.domain.interactor.manage.FareMediaCategoriesUseCase
import co.tallato.domain.interactor.manage.VirtualCardUseCaseValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.manage.FareCategory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R

class CreateVirtualCardViewModel(
    private val fareMediaCategoriesUseCase: FareMediaCategoriesUseCase,
    private val createVirtualCardUseCase: CreateVirtualCardUseCase
) : BaseViewModel() {
    /**
     * If the use case succeeds but its data or fareCategories is null, this field receives null,
     * not an empty list.
     */
    val fareMediaCategoriesLiveData: MutableLiveData<MutableList<FareCategory>> by lazy { MutableLiveData<MutableList<FareCategory>>() }
    val displayLiveData: MutableLiveData<Display> by lazy { MutableLiveData<Display>() }
    val networkErrorLiveData: MutableLiveData<Pair<Display, Int>> by lazy { MutableLiveData<Pair<Display, Int>>() }

    /**
     * Both requests write failures here, so the Int lets one observer tell which call failed.
     */
    val errorVirtualLiveData: MutableLiveData<Pair<BMError, Int>> by lazy { MutableLiveData<Pair<BMError, Int>>() }

    val createVirtualCartLiveData: MutableLiveData<Data> by lazy { MutableLiveData<Data>() }

    init {
        CustomerMobileApp.component.inject(this)

    }

    fun getFareMediaCategories(): Job {
        return uiScope.launch {
            // Set before the suspending call so the loading state is visible while the request is
            // in flight.
            displayLiveData.value = Display.EmptyState.Loading(
                drawable = R.drawable.tickets_material, title = R.string.loading
            )
            val result = fareMediaCategoriesUseCase.invoke(UseCase.EmptyRequestValues())
            when (result) {
                is Result.Success -> {
                    hideLoading()
                    // The safe-call chain turns a missing payload into a null value rather than
                    // throwing.
                    fareMediaCategoriesLiveData.value = result.data?.fareCategories?.toMutableList()
                }
                is Result.Failure -> {
                    // 1 identifies the fare media categories request
                    errorVirtualLiveData.value = Pair(result.bmError.first(), 1)
                }
                is Result.Loading -> displayLiveData.value = Display.EmptyState.Loading(
                    drawable = R.drawable.tickets_material, title = R.string.loading
                )
            }
        }
    }

    /**
     * virtualCategory may be null and is handed to the use case unchanged.
     */
    fun createVirtualCard(virtualCategory: String?, description: String): Job {
        return uiScope.launch {
            displayLiveData.value = Display.EmptyState.Loading(
                drawable = R.drawable.tickets_material, title = R.string.loading
            )
            // VirtualCardUseCaseValue takes the description first and the category second, the
            // reverse of this method's parameter order.
            val result = createVirtualCardUseCase.invoke(VirtualCardUseCaseValue(description, virtualCategory))
            when (result) {
                is Result.Success -> {
                    hideLoading()
                    createVirtualCartLiveData.value = result.data
                }
                is Result.Failure -> {
                    // 2 identifies the create card request
                    errorVirtualLiveData.value = Pair(
                        result.bmError.first(),
                        2
                    )
                }
                is Result.Loading -> displayLiveData.value = Display.EmptyState.Loading(
                    drawable = R.drawable.tickets_material, title = R.string.loading
                )
            }
        }
    }

    /**
     * In this class it is called only on the success paths; failures leave the current display
     * state as it is.
     */
    fun hideLoading() {
        displayLiveData.value = Display.EmptyState.ShowContent()
    }

    /**
     * Method to display network error layout
     * @param networkRequestType is the id of the network call that failed
     */
    fun showOfflineEmptyLayout(networkRequestType: Int) {
        // Assigning value is LiveData's setValue, which must run on the main thread, so callers
        // must stay on that thread.
        networkErrorLiveData.value = Pair(
            Display.EmptyState.Error(
                errorImageDrawable = R.drawable.error_material,
                errorTextTitle = R.string.network_connectivity_error, errorTextContent = R.string.network_connectivity_error_message
            ), networkRequestType
        )
    }
}

/*
 * Runs the request that links an existing card and reports its progress through LiveData.
 * linkExistingCard posts a Loading state, waits for the use case on uiScope, and then sends the
 * outcome to one of three streams. showOfflineEmptyLayout separately posts a connectivity error
 * state with a retry label.
 */
package co.tallato.manage.createOrLinkVirtualCard.linkExistingCard

import androidx.lifecycle.MutableLiveData
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.manage.LinkExistingCardUseCase
import co.tallato.domain.interactor.manage.LinkExistingCardUseCaseValue
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.manage.AddSmartCard
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R

class LinkExistingCardViewModel(
    private val useCase: LinkExistingCardUseCase
) : BaseViewModel() {

    /**
     * Created lazily on first access, so the observers and the setters share one instance from
     * then on.
     */
    val displayLiveData by lazy { MutableLiveData<Display>() }
    val linkExistingCardLiveData by lazy { MutableLiveData<AddSmartCard>() }

    init {
        CustomerMobileApp.component.inject(this)
    }

    fun hideLoading() {
        displayLiveData.value = Display.EmptyState.ShowContent()
    }

    /**
     * The returned Job lets the caller cancel or await the request; the Loading state is posted
     * before the use case is called.
     */
    fun linkExistingCard(cardNumber: String, cardNickName: String, securityCode: String): Job = uiScope.launch {
        displayLiveData.value = Display.EmptyState.Loading(
            R.drawable.tickets_material,
            R.string.loading
        )

        val result = useCase.invoke(LinkExistingCardUseCaseValue(cardNumber, cardNickName, securityCode))
        when (result) {
            is Result.Loading -> displayLiveData.value = Display.EmptyState.Loading(
                R.drawable.tickets_material,
                R.string.loading
            )
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            is Result.Success -> {
                // Content is shown before the card is posted, so observers of the card see the
                // loading state already cleared.
                hideLoading()
                linkExistingCardLiveData.value = result.data
            }
        }
    }

    fun showOfflineEmptyLayout() {
        displayLiveData.value = Display.EmptyState.Error(
            R.drawable.error_material,
            R.string.network_connectivity_error,
            R.string.network_connectivity_error_message,
            R.string.autoload_retry
        )
    }
}

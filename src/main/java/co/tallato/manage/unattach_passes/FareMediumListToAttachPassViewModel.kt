/*
 * Serves the attach-passes flow with three LiveData: unattached passes, attachable cards and a
 * display state, with failures going to the inherited errorLiveData. Passes come from a coroutine
 * use case. Cards come from an Rx single that is filtered to active non-bank cards, and two entry
 * points differ only in the loading indicator they show first. Attaching shows full-screen loading
 * and ends in either content plus an error or a success state.
 */
package co.tallato.manage.unattach_passes

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.fare_medium.FareMediumRequestValues
import co.tallato.domain.interactor.fare_medium.GetFareMedia
import co.tallato.domain.interactor.manage.AttachPassesUseCase
import co.tallato.domain.interactor.manage.GetUnattachedPassesUseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.manage.UnattachedPass
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import rx.SingleSubscriber

/**
 * The user's unattached passes, the active cards they can go on (pull to refresh), and putting the
 * chosen passes on a card.
 */
class FareMediumListToAttachPassViewModel(
    private val getFareMedia: GetFareMedia,
    private val getUnattachedPassesUseCase: GetUnattachedPassesUseCase,
    private val attachPassesUseCase: AttachPassesUseCase
) : BaseViewModel() {

    var online = true

    val fareMediumLiveData = MutableLiveData<List<FareMedium>?>()
    val displayLiveData = MutableLiveData<Display>()
    val unattachedPassesLiveData = MutableLiveData<List<UnattachedPass>>()

    fun getUnattachedPasses() {
        uiScope.launch {
            when (val result = getUnattachedPassesUseCase(Unit)) {
                is Result.Success -> unattachedPassesLiveData.value = result.data?.passes.orEmpty()
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> {}
            }
        }
    }

    fun showLoadingAndGetFareMediums() {
        // Full-screen loading, for the first load; getFareMediums below shows the pull-to-refresh
        // spinner instead.
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.tickets_material, R.string.loading)
        getFareMedia()
    }

    fun getFareMediums() {
        displayLiveData.value = Display.SwipeRefreshLayout(true)
        getFareMedia()
    }

    private fun getFareMedia() {
        getFareMedia.singleExecute(FareMediumRequestValues(null), object : SingleSubscriber<List<FareMedium>>() {
            override fun onSuccess(fareMedia: List<FareMedium>) {
                // Passes go on active cards only, not bank cards.
                val cards = fareMedia.filter { it.state == 1 && it.bankCardDetails == null && it.type != 223 }
                // The spinner is stopped first, then the empty-state choice is set. An active
                // observer sees both values in that order.
                displayLiveData.value = Display.SwipeRefreshLayout(false)
                displayLiveData.value = if (cards.isEmpty()) Display.EmptyState.ShowNoData() else Display.EmptyState.ShowContent()
                fareMediumLiveData.value = cards
            }

            override fun onError(error: Throwable) {
                displayLiveData.value = Display.SwipeRefreshLayout(false)
                // On failure the content stays visible and the error travels through
                // errorLiveData.
                displayLiveData.value = Display.EmptyState.ShowContent()
                errorLiveData.value = BMError.fromThrowable(error)
            }
        })
    }

    fun attachPassesToFareMedium(passes: List<String>, fareMediumId: String) {
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.tickets_material, R.string.loading)
        uiScope.launch {
            // Every result other than Failure is treated as success.
            when (val result = attachPassesUseCase(AttachPassesUseCase.AttachPassesRequestValue(fareMediumId, passes))) {
                is Result.Failure -> {
                    displayLiveData.value = Display.EmptyState.ShowContent()
                    errorLiveData.value = result.bmError.first()
                }
                else -> displayLiveData.value = Display.EmptyState.Success(
                    R.drawable.check_material, R.string.success, R.string.attach_passes_success, R.string.fare_medium_card_action_done
                )
            }
        }
    }
}

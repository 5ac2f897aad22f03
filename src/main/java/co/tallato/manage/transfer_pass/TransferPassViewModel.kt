/*
 * Drives the pass-transfer screen through LiveData. getFareMediums loads eligible fare media,
 * getPasses loads the fares on whatever medium the UI placed in selectedFareMedium, and
 * transferPass moves chosen fares from that medium to another. selectedFareMedium is shared state
 * that must be set before getPasses or transferPass do any work. Requests post a DisplayState
 * before they start and later post either a result or a BMError to errorLiveData.
 */
package co.tallato.manage.transfer_pass

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.tallato.domain.interactor.fare_medium.FareMediumRequestValues
import co.tallato.domain.interactor.fare_medium.GetFareMedia
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents
import co.tallato.domain.interactor.fare_medium.TransferPassUseCase
import co.tallato.domain.interactor.fare_medium.TransferPassUseCaseValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.fares.Fare
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import rx.SingleSubscriber
import timber.log.Timber

class TransferPassViewModel(private val getFareMedia: GetFareMedia,
                            private val getFareMediumContents: GetFareMediumContents,
                            private val transferPassUseCase: TransferPassUseCase): ViewModel() {

    /**
     * Posted at the start of each request so the UI can tell which load is running.
     */
    enum class DisplayState {NONE, FETCHING_FARE_MEDIUMS, FETCHING_PASSES, TRANSFERRING_PASSES}

    /**
     * Each LiveData is built on first access. Values are set with postValue, so if several posts
     * land before the main thread dispatches, observers see only the latest.
     */
    val fareMediumListLiveData by lazy {
        MutableLiveData<List<FareMedium>>()
    }

    val selectedFareMedium by lazy {
        MutableLiveData<FareMedium>()
    }

    val passList by lazy {
        MutableLiveData<List<Fare>>()
    }

    val displayState by lazy {
        MutableLiveData<DisplayState>()
    }

    val errorLiveData by lazy {
        MutableLiveData<BMError>()
    }

    val transferPassStatus by lazy {
        MutableLiveData<Unit>()
    }

    fun getFareMediums() = viewModelScope.launch {
        displayState.postValue(DisplayState.FETCHING_FARE_MEDIUMS)

        // Results come back through the SingleSubscriber callbacks below, which post to LiveData
        // instead of returning a value.
        getFareMedia.singleExecute(FareMediumRequestValues(null, false),
            object: SingleSubscriber<List<FareMedium>>() {
                override fun onSuccess(fareMedia: List<FareMedium>) {
                    val filteredValues = mutableListOf<FareMedium>()
                    // Keep fare media in state 1 without bank card details, excluding type 223
                    fareMedia.forEach {
                        if (it.state == 1 &&
                            it.bankCardDetails == null &&
                            it.type != 223)
                            filteredValues.add(it)
                    }
                    // Posts even when nothing passes the filter. For example, three media all in
                    // state 2 yield an empty list.
                    fareMediumListLiveData.postValue(filteredValues)
                }

                override fun onError(error: Throwable) {
                    errorLiveData.postValue(BMError.fromThrowable(error))
                }
            })
    }

    fun getPasses() = viewModelScope.launch {
        displayState.postValue(DisplayState.FETCHING_PASSES)
        // With no selection, FETCHING_PASSES is still posted, but no request or result follows.
        selectedFareMedium.value?.let {
            getFareMediumContents.singleExecute(FareMediumRequestValues(it.uuid),
                object: SingleSubscriber<FareMediumContents>() {
                    override fun onSuccess(contents: FareMediumContents) {
                        passList.postValue(contents.fares)
                    }

                    override fun onError(error: Throwable) {
                        errorLiveData.postValue(BMError.fromThrowable(error))
                    }
                })
        }
    }

    fun transferPass(toFareMedium: FareMedium, selectedPasses: MutableSet<Fare>) = viewModelScope.launch {
        // Without a source medium, the job ends before any state is posted.
        val fromFareMedium = selectedFareMedium.value ?: return@launch
        displayState.postValue(DisplayState.TRANSFERRING_PASSES)
        // Sends both media by fareMediumId and the passes by uuid. Because the passes come from a
        // set, each pass is sent once.
        val transferPassUseCaseValue = transferPassUseCase(TransferPassUseCaseValue(
            fromFareMedium.fareMediumId, selectedPasses.map{it.uuid}, toFareMedium.fareMediumId))
        when(transferPassUseCaseValue) {
            is Result.Success -> {
                transferPassStatus.postValue(transferPassUseCaseValue.data)
            }

            is Result.Failure -> {
                // Only the first returned error is surfaced.
                errorLiveData.postValue(transferPassUseCaseValue.bmError.first())
            }
            else -> {
                // Any other Result subtype is only logged, and no state or error is posted.
                Timber.d("UnImplemented else block: TransferPassViewmodel transferPass")
            }
        }
    }

}

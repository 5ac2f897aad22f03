/*
 * Holds the fare capping result for the fragment and loads it through the use case.
 * loadFareCappings posts a Loading state at once, then posts the use case's result when the
 * coroutine finishes.
 */
package co.tallato.init_fare_capping

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.init_fare_capping.GetInitFareCappingUseCase
import co.tallato.domain.interactor.init_fare_capping.InitFareCappingRequestValues
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.init_fare_capping.InitFareCappingData
import kotlinx.coroutines.launch

class InitFareCappingViewModel(
    private val getFareCappingUseCase: GetInitFareCappingUseCase
) : BaseViewModel() {

    private var fareCappingData = MutableLiveData<Result<InitFareCappingData?>>()

    /**
     * Returns the mutable holder itself, so observers see every value posted by loadFareCappings.
     */
    fun getFareCappingData(): MutableLiveData<Result<InitFareCappingData?>> {
        return fareCappingData
    }

    fun loadFareCappings(fareMediumId: String) {
        // postValue can be called from any thread, and Loading is posted before the request
        // starts. Each call starts a new request, and its result is posted whenever it completes.
        fareCappingData.postValue(Result.Loading(null))
        uiScope.launch {
            val values = InitFareCappingRequestValues(fareMediumId)
            val result = getFareCappingUseCase.invoke(values)
            getFareCappingData().postValue(result)
        }
    }
}

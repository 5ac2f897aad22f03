/*
 * View model for a balance-transfer screen. It reads the auto-load configuration to get a card
 * limit, fetches fare media and keeps those that can take part in a transfer, and sends a transfer
 * between two fare media identified by UUID. Each operation launches in viewModelScope and posts
 * its outcome to LiveData. Failures on every path go to errorLiveData.
 */
package co.tallato.transfer_balance

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.tallato.domain.interactor.fare_medium.GetAutoLoadConfigUseCase
import co.tallato.domain.interactor.fare_medium.GetFareMedia
import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.interactor.fare_medium.TransferBalanceUseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import kotlinx.coroutines.launch
import rx.SingleSubscriber
import timber.log.Timber

class TransferBalanceViewModel(private val getFareMedia: GetFareMedia,
                               private val getAutoLoadConfigUseCase: GetAutoLoadConfigUseCase,
                               private val transferBalanceUseCase: TransferBalanceUseCase
) : ViewModel() {

    /**
     * Each LiveData is created lazily on first access.
     */
    val fareMediumList by lazy { MutableLiveData<List<FareMedium>>() }
    val displayLoading by lazy { MutableLiveData<DisplayState>() }
    val transferBalanceStatus by lazy { MutableLiveData<Boolean>() }
    val errorLiveData by lazy { MutableLiveData<BMError>() }
    /**
     * Stays 0 until getAutoLoadConfig succeeds with non-null data.
     */
    var maxCardLimit: Int = 0

    fun getAutoLoadConfig() = viewModelScope.launch {
        // A Failure surfaces only the first error in its list. Other result types are only logged.
        when (val result = getAutoLoadConfigUseCase(Unit)) {
            is Result.Success -> {
                result.data?.let {
                    // Prefers maxWalletBalance, then maxWalletLoadValue, then 0. For example, a
                    // null maxWalletBalance with a maxWalletLoadValue of 5000 gives 5000.
                    maxCardLimit = (it.maxWalletBalance ?: it.walletLoadMoneyConfig?.maxWalletLoadValue)
                            ?: 0
                }
            }
            is Result.Failure -> errorLiveData.postValue(result.bmError.first())
            else -> Timber.d("UnImplemented else block: getAutoLoadConfig")
        }
    }

    fun getFareMediums() = viewModelScope.launch {
        displayLoading.postValue(DisplayState.GETTING_FARE_MEDIUM_LIST)
        // Results arrive through the subscriber callbacks. These use postValue, so they may run
        // off the main thread.
        getFareMedia.singleExecute(null, object : SingleSubscriber<List<FareMedium>>() {
            override fun onError(error: Throwable) {
                errorLiveData.postValue(BMError.fromThrowable(error))
            }

            override fun onSuccess(fareMedia: List<FareMedium>) {
                // Keep fare media in state 1 that are not bank cards and not of type 223
                fareMediumList.postValue(fareMedia.filter {
                    it.state == 1 &&
                            it.bankCardDetails == null && it.type != 223
                })
            }
        })
    }

    fun transferBalance(fromUUID: String,
                    toUUID: String,
                    balance: Int,
                    checkAutoLoadEligibility: Boolean) = viewModelScope.launch {
        // Tells observers which operation is in progress before the request is built and sent.
        displayLoading.postValue(DisplayState.TRANSFERRING_BALANCE)
        val requestData = TransferBalanceRequestData(
                fromUUID,
                toUUID,
                balance,
                checkAutoLoadEligibility
        )
        when (val result = transferBalanceUseCase(requestData)) {
            is Result.Success -> transferBalanceStatus.postValue(true)
            is Result.Failure -> errorLiveData.postValue(result.bmError.first())
            else -> Timber.d("UnImplemented else block: transferBalance")
        }
    }

    /**
     * NONE is never posted by this class.
     */
    enum class DisplayState {
        GETTING_FARE_MEDIUM_LIST,
        TRANSFERRING_BALANCE,
        NONE
    }
}

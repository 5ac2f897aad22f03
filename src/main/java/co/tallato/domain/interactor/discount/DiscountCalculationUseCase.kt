/*
 * Asks ProductRepository for the discounted order total and delivers it as LiveData.
 * buildObservable emits nothing, so getLiveData is the only way to get a result. getLiveData
 * queues Loading, and a GlobalScope coroutine then awaits the repository call and posts either
 * Success with the data or Failure.
 */
package co.tallato.domain.interactor.discount

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.discount.DiscountCalculationRequest
import co.tallato.domain.model.discount.DiscountData
import co.tallato.domain.repository.ProductRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Observable
import rx.Scheduler
import timber.log.Timber

/** The order's total after the discounts of the given offers. */
class DiscountCalculationUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<DiscountCalculationUseCase.DiscountCalculationUseCaseValue, DiscountData, ProductRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * offerIds may be null and is passed to the repository unchanged.
     */
    class DiscountCalculationUseCaseValue(val request: DiscountCalculationRequest, val offerIds: String?) : RequestValues

    override fun buildObservable(requestValues: DiscountCalculationUseCaseValue): Observable<DiscountData> = Observable.empty()

    override fun getLiveData(requestValues: DiscountCalculationUseCaseValue): LiveData<Result<DiscountData>> {
        val liveData = MediatorLiveData<Result<DiscountData>>()
        liveData.postValue(Result.Loading(null))
        GlobalScope.launch {
            try {
                val response = repository.calculateDiscountAsync(requestValues.request, requestValues.offerIds).await()
                // Only the first server error is kept. For example, a response with two errors
                // gives a Failure list of one.
                val error = response.errors.firstOrNull()
                liveData.postValue(if (error != null) Result.Failure(listOf(error)) else Result.Success(response.data))
            } catch (e: Exception) {
                Timber.e(e.message)
                // The exception is replaced by one generic BMError with code 0, so its message
                // reaches only the log.
                liveData.postValue(Result.Failure(arrayListOf(BMError(0, ""))))
            }
        }
        return liveData
    }
}

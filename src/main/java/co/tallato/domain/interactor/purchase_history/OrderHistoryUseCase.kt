/*
 * Loads one page of order receipts from OrderHistoryRepository and exposes the outcome as
 * LiveData. getLiveData returns at once with a fresh MediatorLiveData holding Loading. A
 * GlobalScope coroutine then awaits the repository call and posts either Success with the response
 * data or Failure with the response's error list. A thrown exception still ends in Failure instead
 * of leaving observers at Loading.
 */
package co.tallato.domain.interactor.purchase_history

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result
import co.tallato.domain.repository.OrderHistoryRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.Observable
import rx.Scheduler

import timber.log.Timber

class OrderHistoryUseCase(
    repository: OrderHistoryRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<OrderHistoryUseCaseValue, Data, OrderHistoryRepository>(
    repository,
    threadScheduler,
    postExecutionScheduler,
    application
) {

    override fun buildObservable(requestValues: OrderHistoryUseCaseValue?): Observable<Data> {
        return Observable.empty()
    }

    override fun getLiveData(requestValue: OrderHistoryUseCaseValue): LiveData<Result<Data>> {

        val liveData = MediatorLiveData<Result<Data>>()
        liveData.postValue(Result.Loading(null))

        GlobalScope.launch {
            try {

                // Paging and sort values are passed through unchanged, and await suspends the
                // coroutine until the deferred result arrives or throws.
                val response: BMResponse = repository.getReceiptsAsync(
                    requestValue.perPage,
                    requestValue.pageNo,
                    requestValue.sortBy,
                    requestValue.order
                ).await()

                val result = if (hasErrors(response)) {
                    Result.Failure<Data>(getErrorList(response))
                } else {
                    Result.Success<Data>(response.data)
                }

                // postValue hands the value to the main thread, so if this runs before the earlier
                // Loading post is dispatched, observers may see only this result.
                liveData.postValue(result)

            } catch (e: Exception) {
                Timber.e(e.message)
                liveData.postValue(Result.Failure(arrayListOf(BMError(0, ""))))
            }
        }
        return liveData
    }

}

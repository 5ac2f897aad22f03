/*
 * Cancels one subscription through SubscriptionsRepository and reports the outcome as LiveData.
 * Each getLiveData call builds its own MediatorLiveData, posts Loading, and starts a GlobalScope
 * coroutine that awaits cancelSubscriptions. It then posts Failure with getErrorList when
 * hasErrors is true, or Success with the response data otherwise. Nothing is cached, so calling it
 * twice sends two cancel requests and yields two separate LiveData objects.
 */
package co.tallato.domain.interactor.subscriptions

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result
import co.tallato.domain.repository.SubscriptionsRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.Observable
import rx.Scheduler

import timber.log.Timber

class CancelSubscriptionsUseCase constructor(
    repository: SubscriptionsRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<CancelSubscriptionsUseCaseValue, Data, SubscriptionsRepository>(
    repository,
    threadScheduler,
    postExecutionScheduler,
    application
) {

    override fun buildObservable(requestValues: CancelSubscriptionsUseCaseValue?): Observable<Data> {
        return Observable.empty()
    }

    override fun getLiveData(requestValues: CancelSubscriptionsUseCaseValue): LiveData<Result<Data>> {

        val liveData = MediatorLiveData<Result<Data>>()
        liveData.postValue(Result.Loading(null))

        GlobalScope.launch {

            try {
                // The subscription UUID and the JSON body are passed through exactly as given in
                // the request value.
                val response = repository.cancelSubscriptions(
                    requestValues.subscriptionUuid,
                    requestValues.jsonObject
                ).await()

                val result = if (hasErrors(response)) {
                    Result.Failure<Data>(getErrorList(response))
                } else {
                    Result.Success<Data>(response.data)
                }

                liveData.postValue(result)

            } catch (e: Exception) {
                // Exceptions are logged through Timber and reported as a Failure holding a single
                // BMError with code 0.
                Timber.e(e.message)
                liveData.postValue(Result.Failure(arrayListOf(BMError(0, ""))))
            }
        }
        return liveData
    }
}

/*
 * Fetches the subscriptions for one fare medium and publishes them as LiveData. getLiveData
 * returns a new MediatorLiveData already posted to Loading. Meanwhile a GlobalScope coroutine
 * awaits getSubscriptions and posts Success with response.data when hasErrors is false, otherwise
 * Failure with getErrorList. The coroutine keeps running after observers stop listening.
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

class SubscriptionsUseCase constructor(
    repository: SubscriptionsRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<SubscriptionsUseCaseValue, Data, SubscriptionsRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {

    override fun buildObservable(requestValues: SubscriptionsUseCaseValue?): Observable<Data> {
        return Observable.empty()
    }

    override fun getLiveData(requestValues: SubscriptionsUseCaseValue): LiveData<Result<Data>> {
        val liveData = MediatorLiveData<Result<Data>>()
        liveData.postValue(Result.Loading(null))

        GlobalScope.launch {

            try {
                // await suspends until the repository's deferred result is ready and rethrows its
                // failure, which the catch below turns into a Failure result.
                val response = repository.getSubscriptions(requestValues.fareMediumId).await()

                val result = if (hasErrors(response)) {
                    Result.Failure<Data>(getErrorList(response))
                } else {
                    Result.Success<Data>(response.data)
                }

                liveData.postValue(result)

            } catch (e: Exception) {
                Timber.e(e.message)
                liveData.postValue(Result.Failure(arrayListOf(BMError(0, ""))))
            }
        }
        return liveData
    }

}

/*
 * Starts the transfer of a virtual card by uuid and reports progress through LiveData rather than
 * through the Rx pipeline, whose observable here is empty. getLiveData returns at once with
 * Loading posted. A coroutine then awaits the repository's deferred reply and posts Success with
 * the reply's data, or Failure with the list getErrorList builds. A thrown exception becomes
 * Failure with an empty list.
 */
package co.tallato.domain.interactor.fare_medium

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result
import co.tallato.domain.repository.FareMediumRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.Observable
import rx.Scheduler

import timber.log.Timber

/** Moves one of the user's virtual cards, by uuid, to this device (PUT fare_media/{uuid}/transfer). */
class TransferVirtualCardUseCase(
    repository: FareMediumRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<TransferVirtualCardUseCase.Value, Data, FareMediumRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    class Value(val fareMediumUuid: String) : RequestValues

    /** Results arrive only through getLiveData. */
    override fun buildObservable(requestValues: Value?): Observable<Data> = Observable.empty()

    override fun getLiveData(requestValues: Value): LiveData<Result<Data>> {
        val liveData = MutableLiveData<Result<Data>>()
        liveData.postValue(Result.Loading(null))
        // GlobalScope.launch runs on Dispatchers.Default, off the main thread. For that reason
        // every update inside it uses postValue, not setValue.
        GlobalScope.launch {
            try {
                val response = repository.transferVirtualCardAsync(requestValues.fareMediumUuid).await()
                liveData.postValue(
                    if (hasErrors(response)) Result.Failure(getErrorList(response)) else Result.Success(response.data)
                )
            } catch (e: Exception) {
                Timber.e(e.message)
                // No server error to show: the screen falls back to its generic message.
                liveData.postValue(Result.Failure(emptyList()))
            }
        }
        return liveData
    }
}

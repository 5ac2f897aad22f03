package co.tallato.domain.interactor.fare_medium

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.repository.FareMediumRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.Observable
import rx.Scheduler

import timber.log.Timber

/**
 * The user's virtual cards that are held on other devices (not active on this one), which may be
 * moved here (GET fare_media/virtual, data.fare_media).
 */
class GetVirtualCardsUseCase(
    repository: FareMediumRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<UseCase.EmptyRequestValues, List<FareMedium>?, FareMediumRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /** Results arrive only through getLiveData. */
    override fun buildObservable(requestValues: EmptyRequestValues?): Observable<List<FareMedium>?> =
        Observable.empty()

    override fun getLiveData(requestValues: EmptyRequestValues?): LiveData<Result<List<FareMedium>?>> {
        val liveData = MutableLiveData<Result<List<FareMedium>?>>()
        liveData.postValue(Result.Loading(null))
        GlobalScope.launch {
            try {
                val response = repository.getAllVirtualCardsAsync().await()
                if (hasErrors(response)) {
                    liveData.postValue(Result.Failure(getErrorList(response)))
                    return@launch
                }
                liveData.postValue(Result.Success(response.data.fareMedia?.filter { it.activeFareMedium != true }))
            } catch (e: Exception) {
                Timber.e(e.message)
                // No server error to show: the screen falls back to its generic message.
                liveData.postValue(Result.Failure(emptyList()))
            }
        }
        return liveData
    }
}

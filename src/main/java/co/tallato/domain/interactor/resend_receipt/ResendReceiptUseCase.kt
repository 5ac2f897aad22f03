/*
 * Asks ResendReceiptRepository to resend the receipt of one order and reports the result as
 * LiveData. getLiveData returns immediately with a new MediatorLiveData set to Loading. A
 * GlobalScope coroutine, not bound to any lifecycle, awaits the repository call. The base class's
 * hasErrors then decides between Failure with getErrorList and Success with the response data.
 */
package co.tallato.domain.interactor.resend_receipt

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result
import co.tallato.domain.repository.ResendReceiptRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.Observable
import rx.Scheduler

import timber.log.Timber

class ResendReceiptUseCase(
    repository: ResendReceiptRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) :
    UseCase<ResendReceiptUseCaseValue, Data, ResendReceiptRepository>(
        repository,
        threadScheduler,
        postExecutionScheduler,
        application
    ) {
    override fun buildObservable(requestValues: ResendReceiptUseCaseValue?): Observable<Data> {
        return Observable.empty()
    }

    override fun getLiveData(requestValue: ResendReceiptUseCaseValue): LiveData<Result<Data>> {

        val liveData = MediatorLiveData<Result<Data>>()
        liveData.postValue(Result.Loading(null))

        GlobalScope.launch {
            try {

                // Only orderUUID from the request value is sent to the repository.
                val response: BMResponse = repository.resendReceiptAsync(
                    requestValue.orderUUID
                ).await()

                val result = if (hasErrors(response)) {
                    Result.Failure<Data>(getErrorList(response))
                } else {
                    Result.Success<Data>(response.data)
                }

                liveData.postValue(result)

            } catch (e: Exception) {
                // Any exception from the call or from await is logged and turned into a Failure
                // with one BMError of code 0, so observers are not left at Loading.
                Timber.e(e.message)
                liveData.postValue(Result.Failure(arrayListOf(BMError(0, ""))))
            }
        }
        return liveData
    }

}

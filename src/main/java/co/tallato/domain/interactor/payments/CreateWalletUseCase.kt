/*
 * Creates a wallet through PaymentsRepository and reports the outcome as LiveData. buildObservable
 * returns an empty Observable, so the Rx path completes without emitting any Data and does no
 * work. The request runs only in getLiveData. It launches createWalletAsync in a GlobalScope
 * coroutine and posts Loading. It then posts Failure with the response's errors, Success, or a
 * generic Failure if anything throws.
 */
package co.tallato.domain.interactor.payments

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result
import co.tallato.domain.repository.PaymentsRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.Observable
import rx.Scheduler

import timber.log.Timber

class CreateWalletUseCase(
    repository: PaymentsRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<CreateWalletUseCaseValue, co.tallato.domain.model.common.Data, PaymentsRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    override fun buildObservable(requestValues: CreateWalletUseCaseValue?): Observable<Data> {
        return Observable.empty<Data>()
    }

    override fun getLiveData(requestValues: CreateWalletUseCaseValue): LiveData<Result<Data>> {
        val responseObservable = MediatorLiveData<Result<Data>>()
        responseObservable.postValue(Result.Loading(null))
        GlobalScope.launch {
            try {
                // Here requestValues is non-null, unlike the nullable parameter of
                // buildObservable, and its wallet is passed on as is.
                val response = repository.createWalletAsync(requestValues.wallet).await()
                if (hasErrors(response)) {
                    val bmErrors = getErrorList(response)
                    responseObservable.postValue(Result.Failure(bmErrors))
                    return@launch
                }

                // The success value is the whole Data of the response, not a single field of it.
                val data = response.data
                responseObservable.postValue(Result.Success(data))
            } catch (exception: Exception) {
                Timber.e(exception.message)
                responseObservable.postValue(Result.Failure(arrayListOf(BMError(0, ""))))
            }
        }
        return responseObservable
    }
}

/*
 * Adds a payment method through PaymentsRepository in one of two ways. buildObservable goes
 * through the Rx repository call. getLiveData runs the async V2 call in a GlobalScope coroutine
 * and reports through LiveData. The LiveData path posts Loading first and then either Success or
 * Failure; errors in the response and thrown exceptions both end as Failure.
 */
package co.tallato.domain.interactor.payments

import android.app.Application

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.domain.repository.PaymentsRepository
import co.tallato.sdk.model.payment_methods.PaymentMethods
import co.tallato.sdk.post_body.PostPaymentMethod

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.Observable
import rx.Scheduler

import timber.log.Timber

class AddPaymentMethodV2UseCase(
    repository: PaymentsRepository,
    threadScheduler: Scheduler,
    postExecutionScheduler: Scheduler,
    application: Application
) : UseCase<AddPaymentMethodV2UseCase.AddPaymentMethodUseCaseValue, PaymentMethods, PaymentsRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {

    /**
     * The Rx path calls addPaymentMethod, not the V2 call that getLiveData uses, and emits only
     * the paymentMethods of each result.
     */
    override fun buildObservable(requestValues: AddPaymentMethodUseCaseValue): Observable<PaymentMethods> {
        return repository.addPaymentMethod(postPaymentMethod = requestValues.postPaymentMethod)
            .map { data ->
                data.paymentMethods
            }
    }

    /**
     * Wraps the PostPaymentMethod that both paths pass unchanged to the repository.
     */
    class AddPaymentMethodUseCaseValue(val postPaymentMethod: PostPaymentMethod) :
        RequestValues

    override fun getLiveData(requestValues: AddPaymentMethodUseCaseValue): MutableLiveData<Result<PaymentMethods>> {
        val responseObservable = MediatorLiveData<Result<PaymentMethods>>()
        responseObservable.postValue(Result.Loading(null))
        GlobalScope.launch {
            try {
                val response =
                    repository.addV2PaymentMethodAsync(postPaymentMethod = requestValues.postPaymentMethod).await()
                // When the response carries errors, they become the Failure payload, and the
                // coroutine returns before data is read.
                if (hasErrors(response)) {
                    val bmErrors = getErrorList(response)
                    responseObservable.postValue(Result.Failure(bmErrors))
                    return@launch
                }

                // If paymentMethods is null, the !! throws; the catch below turns that into the
                // generic Failure.
                val paymentMethods = response.data.paymentMethods!!
                responseObservable.postValue(Result.Success(paymentMethods))
            } catch (exception: Exception) {
                Timber.e(exception.message)
                // Every exception, from the await or the !!, is logged, and observers get only a
                // one-element list holding BMError(0, "").
                responseObservable.postValue(Result.Failure(arrayListOf(BMError(0, ""))))
            }
        }
        // Returned at once, before the coroutine finishes, so callers must observe it for the
        // outcome.
        return responseObservable
    }

}

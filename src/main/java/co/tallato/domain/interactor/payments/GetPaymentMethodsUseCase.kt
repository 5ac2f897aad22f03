/*
 * Loads an organization's payment methods from PaymentsRepository in one of two ways. The Rx path
 * maps each Data to its paymentMethods. The LiveData path is fed by a GlobalScope coroutine. It
 * posts Loading, then Failure with the response's errors, Success with paymentMethods, or a
 * generic Failure when an exception is thrown. requestValues may be null on both paths, and then
 * null is passed as the organization UUID.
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
import co.tallato.sdk.model.payment_methods.PaymentMethods

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.Observable
import rx.Scheduler

import timber.log.Timber

class GetPaymentMethodsUseCase(
    repository: PaymentsRepository?,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<GetPaymentMethodsUseCaseValue, PaymentMethods, PaymentsRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {

    override fun buildObservable(requestValues: GetPaymentMethodsUseCaseValue?): Observable<PaymentMethods> {
        return repository.getPaymentMethods(organizationUuid = requestValues?.organizationUUID)
            .map(Data::paymentMethods)
    }

    override fun getLiveData(requestValues: GetPaymentMethodsUseCaseValue?): LiveData<Result<PaymentMethods?>> {
        val responseObservable = MediatorLiveData<Result<PaymentMethods?>>()
        responseObservable.postValue(Result.Loading(null))
        GlobalScope.launch {
            try {
                // Awaits the async call inside the coroutine, so a failed request surfaces as an
                // exception caught below.
                val response = repository.getPaymentMethodsAsync(requestValues?.organizationUUID).await()
                if (hasErrors(response)) {
                    val bmErrors = getErrorList(response)
                    responseObservable.postValue(Result.Failure(bmErrors))
                    return@launch
                }

                // There is no !! here, because the result type is PaymentMethods?. A null
                // paymentMethods is posted as Success(null), not as a Failure.
                val paymentMethods = response.data.paymentMethods
                responseObservable.postValue(Result.Success(paymentMethods))
            } catch (exception: Exception) {
                Timber.e(exception.message)
                responseObservable.postValue(Result.Failure(arrayListOf(BMError(0, ""))))
            }
        }
        return responseObservable
    }
}

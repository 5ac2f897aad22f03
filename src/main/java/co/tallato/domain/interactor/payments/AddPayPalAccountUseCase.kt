package co.tallato.domain.interactor.payments

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.repository.PaymentsRepository
import com.google.gson.JsonObject
import rx.Observable
import rx.Scheduler

/** The PayPal account's fields, e.g. {braintree_payment_method_nonce}, for the legacy call. */
class AddPayPalAccountUseCaseValue(val payload: JsonObject) : UseCase.RequestValues

/** Saves a PayPal account through the legacy payment-methods call. */
class AddPayPalAccountUseCase(
    repository: PaymentsRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<AddPayPalAccountUseCaseValue, Data, PaymentsRepository>(repository, threadScheduler, postExecutionScheduler, application) {
    override fun buildObservable(requestValues: AddPayPalAccountUseCaseValue): Observable<Data> =
        repository.addPayPalAccount(requestValues.payload)
}

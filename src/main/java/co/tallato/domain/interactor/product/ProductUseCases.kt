/*
 * Holds two Rx use cases over the product repository. The first lists the payment types an
 * organization accepts. The second sends a prepared order body to the purchase call and emits the
 * reply's Data.
 */
package co.tallato.domain.interactor.product

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.repository.ProductRepository
import rx.Observable
import rx.Scheduler

/** The payment types the organization accepts, as the server names them (e.g. "Visa", "GooglePay"). */
class GetAcceptedPaymentMethodsUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<GetAcceptedPaymentMethodsUseCaseValue, MutableList<String>, ProductRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * toMutableList makes a new list, so subscribers get a list they can change. A null
     * organization uuid is passed on as it is.
     */
    override fun buildObservable(requestValues: GetAcceptedPaymentMethodsUseCaseValue): Observable<MutableList<String>> =
        repository.getAcceptedPaymentMethods(requestValues.organizationUuid).map { it.toMutableList() }
}

/** Places an order through the old orders endpoint. */
class PurchaseOrderUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<PurchaseOrderRequestValues, Data, ProductRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * Only orderBody is sent; sessionUuid and isLoadAmount on the request values are not read
     * here.
     */
    override fun buildObservable(requestValues: PurchaseOrderRequestValues): Observable<Data> =
        repository.cardPurchase(requestValues.orderBody)
}

package co.tallato.domain.interactor.product.order.card

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.product.order.PurchaseRequestValues
import co.tallato.domain.repository.ProductRepository
import rx.Observable
import rx.Scheduler

/**
 * Places and pays an order at once: with a stored card, PayPal, Google Pay or a wallet, or with
 * nothing to pay. A declined payment fails as TallatoException.
 */
class CardPurchaseUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<PurchaseRequestValues, Boolean, ProductRepository>(repository, threadScheduler, postExecutionScheduler, application) {
    override fun buildObservable(requestValues: PurchaseRequestValues): Observable<Boolean> =
        repository.cardPurchase(requestValues.orderBody).map { it.success }
}

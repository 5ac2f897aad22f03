package co.tallato.domain.interactor.product.order

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.order.OfferServe
import co.tallato.domain.repository.ProductRepository
import rx.Observable
import rx.Scheduler

/** Creates an order that a web or cash payment then pays (data.order_uuid, data.ideal). */
class CreateOrderUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<PurchaseRequestValues, Data, ProductRepository>(repository, threadScheduler, postExecutionScheduler, application) {
    public override fun buildObservable(requestValues: PurchaseRequestValues): Observable<Data> =
        repository.createOrder(requestValues.orderBody)
}

/** Asks for the payment of a created order; the reply's data.payment carries what the payment needs. */
class MakePaymentUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<MakePaymentRequestValues, BMResponse, ProductRepository>(repository, threadScheduler, postExecutionScheduler, application) {
    public override fun buildObservable(requestValues: MakePaymentRequestValues): Observable<BMResponse> =
        repository.makePayment(requestValues.orderUuid, requestValues.orderBody)
}

/** The offer a promo code gives for the order's lines. */
class ApplyPromoCodeUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<ApplyPromoCodeRequestValues, OfferServe, ProductRepository>(repository, threadScheduler, postExecutionScheduler, application) {
    override fun buildObservable(requestValues: ApplyPromoCodeRequestValues): Observable<OfferServe> =
        repository.applyPromoCode(requestValues.applyPromoCode)
}

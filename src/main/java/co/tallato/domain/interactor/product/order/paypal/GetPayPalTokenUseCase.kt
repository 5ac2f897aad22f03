/*
 * Single-call Rx use case whose observable comes straight from ProductRepository.getPayPalToken.
 */
package co.tallato.domain.interactor.product.order.paypal

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.product.GetPayPalTokenRequestValue
import co.tallato.domain.repository.ProductRepository
import rx.Observable
import rx.Scheduler

/** The client token that starts Braintree's PayPal flow. */
class GetPayPalTokenUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<GetPayPalTokenRequestValue, String, ProductRepository>(repository, threadScheduler, postExecutionScheduler, application) {
    /**
     * requestValues is never read, so every request value leads to the same repository call.
     */
    override fun buildObservable(requestValues: GetPayPalTokenRequestValue): Observable<String> =
        repository.getPayPalToken()
}

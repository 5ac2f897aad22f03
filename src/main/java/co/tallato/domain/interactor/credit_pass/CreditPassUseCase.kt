/*
 * Credits a pass through PassesRepository via the Rx UseCase base. The nested value class carries
 * the credit request and the user id that the repository call needs.
 */
package co.tallato.domain.interactor.credit_pass

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.credit_pass.CreditPassRequest
import co.tallato.domain.repository.PassesRepository
import rx.Observable
import rx.Scheduler

/**
 * Credits a pass of the user.
 */
class CreditPassUseCase(
    repository: PassesRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<CreditPassUseCase.CreditPassUseCaseValue, Data, PassesRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * requestValues!! throws a NullPointerException when called without values, so callers must
     * always supply them.
     */
    override fun buildObservable(requestValues: CreditPassUseCaseValue?): Observable<Data> =
        repository.creditPass(requestValues!!.creditPassRequest, requestValues.userId)

    /**
     * Because this is a data class, two values with equal request and user id compare equal.
     */
    data class CreditPassUseCaseValue(val creditPassRequest: CreditPassRequest, val userId: String) : UseCase.RequestValues
}

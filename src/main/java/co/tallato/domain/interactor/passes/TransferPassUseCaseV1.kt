/*
 * Moves a pass to the given storage location through the Rx UseCase base and the passes
 * repository.
 */
package co.tallato.domain.interactor.passes

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.repository.PassesRepository
import rx.Observable
import rx.Scheduler

/**
 * Moves a pass between this device and the cloud.
 */
class TransferPassUseCaseV1(
    repository: PassesRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<TransferPassUseCaseValue, Data, PassesRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * requestValues must not be null: running the use case with no value makes !! throw a
     * NullPointerException.
     */
    override fun buildObservable(requestValues: TransferPassUseCaseValue?): Observable<Data> =
        repository.transferPass(requestValues!!.passUuid, requestValues.storageLocation)
}

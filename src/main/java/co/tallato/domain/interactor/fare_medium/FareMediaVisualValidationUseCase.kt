/*
 * Reads the visual validation configuration for fare media from FareMediumRepository through the
 * Rx UseCase base. It needs no input and adds no logic of its own.
 */
package co.tallato.domain.interactor.fare_medium

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation
import co.tallato.domain.repository.FareMediumRepository
import rx.Observable
import rx.Scheduler

/**
 * The organization's visual validation colours for the fare media.
 */
class FareMediaVisualValidationUseCase(
    repository: FareMediumRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<UseCase.EmptyRequestValues, FareMediumVisualValidation, FareMediumRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * Accepts null request values and never reads them, because the repository call takes no
     * arguments.
     */
    override fun buildObservable(requestValues: EmptyRequestValues?): Observable<FareMediumVisualValidation> =
        repository.getFareMediaVisualValidationConfigs()
}

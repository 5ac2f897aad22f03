/*
 * Reads a fare medium's contents from FareMediumRepository through the Rx UseCase base, using the
 * uuid and source flag of FareMediumRequestValues.
 */
package co.tallato.domain.interactor.fare_medium

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.domain.repository.FareMediumRepository
import rx.Observable
import rx.Scheduler

/**
 * What a fare medium holds (balance, passes, active fare), from the local store or the API.
 */
class GetFareMediumContents(
    repository: FareMediumRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<FareMediumRequestValues, FareMediumContents, FareMediumRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * With null values, the uuid becomes an empty string and the API is read, because
     * loadFromLocalStore falls back to false. includeInactive is not used here.
     */
    override fun buildObservable(requestValues: FareMediumRequestValues?): Observable<FareMediumContents> =
        repository.getFareMediumContents(requestValues?.fareMediumUuid ?: "", requestValues?.loadFromLocalStore ?: false)
}

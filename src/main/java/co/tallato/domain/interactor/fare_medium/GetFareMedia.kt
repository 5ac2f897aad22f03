package co.tallato.domain.interactor.fare_medium

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.repository.FareMediumRepository
import rx.Observable
import rx.Scheduler

/**
 * The user's fare media, from the local store or the API; only the active ones unless inactive
 * media are asked for.
 */
class GetFareMedia(
    repository: FareMediumRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<FareMediumRequestValues, @JvmSuppressWildcards List<FareMedium>, FareMediumRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    override fun buildObservable(requestValues: FareMediumRequestValues?): Observable<List<FareMedium>> {
        val includeInactive = requestValues?.includeInactive ?: true
        return repository.getFareMediums(requestValues?.loadFromLocalStore ?: false, emptyMap())
            .map { fareMedia -> if (includeInactive) fareMedia else fareMedia.filter { it.activeFareMedium == true } }
    }
}

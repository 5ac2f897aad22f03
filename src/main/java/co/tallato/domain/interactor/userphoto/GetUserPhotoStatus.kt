/*
 * Rx use case that returns the photo status string straight from UserPhotoRepository.
 */
package co.tallato.domain.interactor.userphoto

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.repository.UserPhotoRepository
import rx.Observable
import rx.Scheduler

/**
 * The status of the user's account photo.
 */
class GetUserPhotoStatus(
    repository: UserPhotoRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<UseCase.EmptyRequestValues, String, UserPhotoRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * requestValues is nullable here and never read.
     */
    override fun buildObservable(requestValues: EmptyRequestValues?): Observable<String> =
        repository.getUserPhotoStatus()
}

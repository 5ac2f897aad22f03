/*
 * Counts unread notifications through the Rx UseCase base. The base class is handed the
 * repository, both schedulers and the application.
 */
package co.tallato.domain.interactor.notification

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.repository.NotificationsRepository
import rx.Observable
import rx.Scheduler

/**
 * How many of the user's notifications are unread.
 */
class GetUnreadNotificationsCount(
    repository: NotificationsRepository,
    threadScheduler: Scheduler?,
    postExecutionScheduler: Scheduler?,
    application: Application?
) : UseCase<UseCase.EmptyRequestValues, Int, NotificationsRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * The repository's observable is returned as built. requestValues, which may be null, is not
     * read.
     */
    override fun buildObservable(requestValues: EmptyRequestValues?): Observable<Int> =
        repository.getUnreadNotificationsCount()
}

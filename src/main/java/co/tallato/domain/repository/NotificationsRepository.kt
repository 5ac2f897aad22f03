package co.tallato.domain.repository

import rx.Observable

/**
 * The user's notifications as the server keeps them.
 */
interface NotificationsRepository {
    fun getUnreadNotificationsCount(): Observable<Int>
}

package co.tallato.domain.repository

import rx.Observable

/**
 * The user's account photo.
 */
interface UserPhotoRepository {
    /** MISSING, PENDING, APPROVED or REJECTED. */
    fun getUserPhotoStatus(): Observable<String>
}

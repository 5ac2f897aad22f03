/*
 * Implements four repository interfaces over the two server APIs inherited from
 * OvertureRestApiStore. Pass transfer and pass credit compose with responseTransformer and then
 * map each BMResponse to its data. The notification count and photo calls unwrap through
 * dataTransformer(). The receipt call returns the coroutine API's Deferred unawaited.
 */
package co.tallato.data.use_tickets

import android.app.Application
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.credit_pass.CreditPassRequest
import co.tallato.domain.repository.NotificationsRepository
import co.tallato.domain.repository.PassesRepository
import co.tallato.domain.repository.ResendReceiptRepository
import co.tallato.domain.repository.UserPhotoRepository
import kotlinx.coroutines.Deferred
import rx.Observable

/**
 * The server calls of the Use Tickets screen: pass storage and credit, receipts, the unread
 * notification count and the photo status. Server errors fail as TallatoException.
 */
class UseTicketsRepositoryImpl(
    application: Application,
    overtureRestApi: OvertureRestApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi),
    PassesRepository, NotificationsRepository, UserPhotoRepository, ResendReceiptRepository {

    /**
     * The storage location travels as a one-entry body map under the storage_location key.
     */
    override fun transferPass(passUuid: String, storageLocation: String): Observable<Data> =
        overtureRestApi.transferPass(passUuid, mapOf("storage_location" to storageLocation))
            .compose(responseTransformer).map(BMResponse::data)

    /**
     * The API takes the user id first and the request second, the reverse of this method's
     * parameter order.
     */
    override fun creditPass(creditPassRequest: CreditPassRequest, userId: String): Observable<Data> =
        overtureRestApi.creditPass(userId, creditPassRequest).compose(responseTransformer).map(BMResponse::data)

    override fun getUnreadNotificationsCount(): Observable<Int> =
        overtureRestApi.getUnreadNotificationsCount().compose(dataTransformer())

    /**
     * A null photo status is emitted as an empty string, so subscribers never receive null.
     */
    override fun getUserPhotoStatus(): Observable<String> =
        overtureRestApi.getUserPhoto().compose(dataTransformer()).map { it.photoStatus ?: "" }

    override fun resendReceiptAsync(orderUUID: String): Deferred<BMResponse> =
        coroutineOvertureApi.resendReceiptAsync(orderUUID)
}

/*
 * Fetches the signed-in user's notifications with one API call and returns the response unchanged.
 */
package co.tallato.domain.interactor.notification

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.notification.NotificationResponse
import javax.inject.Inject

/** The signed-in user's notifications, each with its read flag. */
class GetNotificationsUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, NotificationResponse>(bmErrorHandler) {

    /**
     * The input is Unit because getNotifications takes no arguments; params is never read.
     */
    override suspend fun execute(params: Unit): Response<NotificationResponse> = api.getNotifications()
}

/*
 * Reads and changes notification settings through the coroutine API. The read returns every group
 * of types with its permissions. The update takes one type and an allow flag and builds a
 * NotificationPermission from the method of the type's first permission. It sends that permission
 * under the type's uuid and returns the updated type.
 */
package co.tallato.domain.interactor.notification_settings

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.notificationSettings.NotificationPermission
import co.tallato.domain.model.notificationSettings.NotificationSettingTypes
import co.tallato.domain.model.notificationSettings.NotificationSettingsResponse
import javax.inject.Inject

/** The signed-in user's notification settings: groups of types, each with its permissions. */
class GetNotificationSettingsUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, NotificationSettingsResponse>(bmErrorHandler) {

    override suspend fun execute(params: Unit): Response<NotificationSettingsResponse> = api.getNotificationSettings()
}

/** Allows or stops one notification type (its first permission, as the screen shows it). */
class UpdateNotificationSettingUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Pair<NotificationSettingTypes, Boolean>, NotificationSettingTypes>(bmErrorHandler) {

    override suspend fun execute(params: Pair<NotificationSettingTypes, Boolean>): Response<NotificationSettingTypes> {
        val (type, allow) = params
        // Only the first permission's method is used. When the list is null or empty, the method
        // is null and is still sent.
        val method = type.notificationPermissions?.firstOrNull()?.method
        // A null uuid becomes an empty string, so the call is made anyway.
        return api.updateNotificationSetting(type.uuid.orEmpty(), NotificationPermission(method, allow))
    }
}

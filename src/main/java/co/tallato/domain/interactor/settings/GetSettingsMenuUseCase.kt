/*
 * Thin coroutine use case that returns the API's settings menu Response unchanged.
 */
package co.tallato.domain.interactor.settings

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.sdk.model.settings.SettingsList
import javax.inject.Inject

/** The settings screen's menu groups for signed-in and signed-out users. */
class GetSettingsMenuUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, SettingsList>(bmErrorHandler) {

    /**
     * params is Unit and never read.
     */
    override suspend fun execute(params: Unit): Response<SettingsList> = api.getSettingsMenu()
}

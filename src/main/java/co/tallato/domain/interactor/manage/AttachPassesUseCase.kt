/*
 * Sends the chosen pass uuids to the API for one card and returns the server's response as it is.
 */
package co.tallato.domain.interactor.manage

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.manage.AttachPassesRequest
import javax.inject.Inject

/** Puts unattached passes on a card, by its fare_medium_id. */
class AttachPassesUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<AttachPassesUseCase.AttachPassesRequestValue, Any>(bmErrorHandler) {

    class AttachPassesRequestValue(val fareMediumId: String, val passUuids: List<String>)

    /**
     * The uuids are wrapped in an AttachPassesRequest body, while the card id goes as its own
     * argument. An empty list is sent as it is.
     */
    override suspend fun execute(params: AttachPassesRequestValue): Response<Any> =
        api.attachPasses(params.fareMediumId, AttachPassesRequest(params.passUuids))
}

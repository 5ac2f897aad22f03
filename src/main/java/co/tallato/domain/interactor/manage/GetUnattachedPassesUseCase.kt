/*
 * Lists the user's passes that are not yet on a card, using one API call and returning the
 * response unchanged.
 */
package co.tallato.domain.interactor.manage

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.manage.UnattachedPassesData
import javax.inject.Inject

/** The user's bought passes that are on no card yet. */
class GetUnattachedPassesUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, UnattachedPassesData>(bmErrorHandler) {

    /**
     * The input type is Unit because getUnattachedPasses takes no arguments; params is never read.
     */
    override suspend fun execute(params: Unit): Response<UnattachedPassesData> = api.getUnattachedPasses()
}

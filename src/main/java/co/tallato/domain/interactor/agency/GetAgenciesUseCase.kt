/*
 * Fetches the agency list through the coroutine Overture API, leaving UseCaseV2's invoke to turn
 * the response or a thrown exception into a Result.
 */
package co.tallato.domain.interactor.agency

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.agency.AgencyListResponse
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** The agencies of the app's organization. */
class GetAgenciesUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, AgencyListResponse>(bmErrorHandler) {

    /**
     * Unit params: the request takes no input.
     */
    override suspend fun execute(params: Unit): Response<AgencyListResponse> = api.getAgencies()
}

/*
 * Fetches the categories for new virtual cards with one API call that needs no input. The Data
 * response is returned unchanged.
 */
package co.tallato.domain.interactor.manage

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** The categories a new virtual card can have (Data.fareCategories), the default one flagged. */
class FareMediaCategoriesUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues, Data>(bmErrorHandler) {

    /**
     * The EmptyRequestValues argument is never read; callers pass one only because the UseCaseV2
     * type asks for it.
     */
    override suspend fun execute(params: UseCase.EmptyRequestValues): Response<Data> = api.getFareMediaCategories()
}

package co.tallato.domain.interactor.manage

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** Creates a virtual card for the signed-in user; the reply's Data.fareMedium is the new card. */
class CreateVirtualCardUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<VirtualCardUseCaseValue, Data>(bmErrorHandler) {

    override suspend fun execute(params: VirtualCardUseCaseValue): Response<Data> = api.createVirtualCard(params)
}

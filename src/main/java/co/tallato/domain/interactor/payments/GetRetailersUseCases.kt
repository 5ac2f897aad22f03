package co.tallato.domain.interactor.payments

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response

/** InComm retailers matching an address ("<country> <zip>" or "<country> City, ST") within the radius (data.incomm_store_list). */
class GetRetailersWithAddressUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<GetRetailersWithAddressUseCaseValue, Data>(bmErrorHandler) {
    override suspend fun execute(params: GetRetailersWithAddressUseCaseValue): Response<Data> =
        api.getRetailersWithAddress(params.address, params.radius, params.orderUuid)
}

/** InComm retailers within the radius of a point (data.incomm_store_list). */
class GetRetailersWithLocationUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<GetRetailersWithLocationUseCaseValue, Data>(bmErrorHandler) {
    override suspend fun execute(params: GetRetailersWithLocationUseCaseValue): Response<Data> =
        api.getRetailersWithLocation(params.lattitude, params.logitude, params.radius, params.orderUuid)
}

/*
 * Turns a deep link's key and value into the store filters they stand for, using one product
 * repository call.
 */
package co.tallato.domain.interactor.newStoreFilters

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.store.filter.DeepLinkResults
import co.tallato.domain.repository.ProductRepository

/** A deep link's key (e.g. "product_search") and the filter value it names. */
class DeeplinkUseCaseValue(val key: String, val value: String)

class DeeplinkFilterUseCase(
    private val productRepository: ProductRepository,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<DeeplinkUseCaseValue, DeepLinkResults>(bmErrorHandler) {
    /**
     * The key and value go to getDeepLinkFilters in that order, e.g. ("product_search", value).
     */
    override suspend fun execute(params: DeeplinkUseCaseValue): Response<DeepLinkResults> =
        productRepository.getDeepLinkFilters(params.key, params.value)
}

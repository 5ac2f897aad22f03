/*
 * Searches the store's products for a PostSearch through the product repository and returns the
 * results unchanged.
 */
package co.tallato.domain.interactor.product

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.interactor.newStoreFilters.StoreFilterUseCaseValue
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.ProductRepository
import co.tallato.sdk.model.product_search.entity.EntityResults

/** The products on sale that carry every applied filter value of the search. */
class GetProductsUseCase(
    private val productRepository: ProductRepository,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<StoreFilterUseCaseValue, EntityResults>(bmErrorHandler) {
    /**
     * Only postSearch is read from the shared StoreFilterUseCaseValue, so the search that lists
     * filters also lists products.
     */
    override suspend fun execute(params: StoreFilterUseCaseValue): Response<EntityResults> =
        productRepository.searchProducts(params.postSearch)
}

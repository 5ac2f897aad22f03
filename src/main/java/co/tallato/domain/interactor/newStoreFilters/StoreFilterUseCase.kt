/*
 * Asks the product repository which filters, and which of their values, apply to the products a
 * search matches.
 */
package co.tallato.domain.interactor.newStoreFilters

import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.store.filter.FilterResults
import co.tallato.domain.repository.ProductRepository
import co.tallato.sdk.post_body.PostSearch

/**
 * Wraps one PostSearch. GetProductsUseCase takes this same value, so one search object can drive
 * both the filter list and the product list.
 */
class StoreFilterUseCaseValue(val postSearch: PostSearch)

/** The store's filters with the values that the products matching the search carry. */
class StoreFilterUseCase(
    private val productRepository: ProductRepository,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<StoreFilterUseCaseValue, FilterResults>(bmErrorHandler) {
    override suspend fun execute(params: StoreFilterUseCaseValue): Response<FilterResults> =
        productRepository.searchFilters(params.postSearch)
}

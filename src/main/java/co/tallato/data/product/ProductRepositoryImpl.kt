/*
 * Forwards each store, promo, order and payment request to one of two server APIs held by
 * OvertureRestApiStore. Search and deep-link filters go through the suspend API and return its
 * Response as is. The discount calculation returns the API's Deferred without awaiting it. The Rx
 * calls are composed with the inherited transformers: dataTransformer() unwraps each reply to its
 * payload type, while makePayment uses responseTransformer and keeps the whole BMResponse.
 */
package co.tallato.data.product

import android.app.Application
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
import co.tallato.domain.interactor.product.order.OrderBody
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.discount.DiscountCalculationRequest
import co.tallato.domain.model.discount.DiscountData
import co.tallato.domain.model.order.ApplyPromoCode
import co.tallato.domain.model.order.OfferServe
import co.tallato.domain.model.store.filter.DeepLinkResults
import co.tallato.domain.model.store.filter.FilterResults
import co.tallato.domain.repository.ProductRepository
import co.tallato.sdk.model.product_search.entity.EntityResults
import co.tallato.sdk.post_body.PostSearch
import kotlinx.coroutines.Deferred
import rx.Observable

/**
 * The store and order calls, straight to the server. On the Rx path a server error fails as
 * TallatoException; the suspend and Deferred replies are handed on with their errors.
 */
class ProductRepositoryImpl(
    application: Application,
    overtureRestApi: OvertureRestApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi), ProductRepository {

    override suspend fun searchFilters(postSearch: PostSearch): Response<FilterResults> =
        coroutineOvertureApi.searchFilters(postSearch)

    override suspend fun searchProducts(postSearch: PostSearch): Response<EntityResults> =
        coroutineOvertureApi.searchProducts(postSearch)

    override suspend fun getDeepLinkFilters(key: String, value: String): Response<DeepLinkResults> =
        coroutineOvertureApi.getDeepLinkFilters(key, value)

    override fun getAcceptedPaymentMethods(organizationUuid: String?): Observable<List<String>> =
        overtureRestApi.getAcceptedPaymentMethods(organizationUuid).compose(dataTransformer())

    override fun applyPromoCode(applyPromoCode: ApplyPromoCode): Observable<OfferServe> =
        overtureRestApi.applyPromoCode(applyPromoCode).compose(dataTransformer())

    override fun cardPurchase(orderBody: OrderBody): Observable<Data> =
        overtureRestApi.cardPurchase(orderBody).compose(dataTransformer())

    override fun createOrder(orderBody: OrderBody): Observable<Data> =
        overtureRestApi.createOrder(orderBody).compose(dataTransformer())

    /**
     * Unlike the calls around it, this one keeps the BMResponse wrapper instead of unwrapping its
     * data, so callers see the full reply.
     */
    override fun makePayment(orderUuid: String?, orderBody: OrderBody): Observable<BMResponse> =
        overtureRestApi.makePayment(orderUuid, orderBody).compose(responseTransformer)

    /**
     * The body always carries the redirect_result key; a null redirectResult goes into the map as
     * a null value rather than being left out.
     */
    override fun updateIdealResult(orderUuid: String?, redirectResult: String?): Observable<Data> =
        overtureRestApi.updateIdealResult(orderUuid, mapOf("redirect_result" to redirectResult)).compose(dataTransformer())

    override fun getPayPalToken(): Observable<String> =
        overtureRestApi.getPayPalToken().compose(dataTransformer())

    /**
     * Only non-null arguments become map entries: promoCode "SAVE5" with a null organizationUuid
     * yields {promo_code=SAVE5}, and two nulls yield an empty map.
     */
    override fun getWalletLoadMoneyConfig(promoCode: String?, organizationUuid: String?): Observable<Data> =
        overtureRestApi.getWalletLoadMoneyConfig(
            listOfNotNull(promoCode?.let { "promo_code" to it }, organizationUuid?.let { "organization_uuid" to it }).toMap()
        ).compose(dataTransformer())

    /**
     * The returned Deferred is not awaited here; the caller must await it to get the reply or its
     * failure.
     */
    override fun calculateDiscountAsync(request: DiscountCalculationRequest, offerIds: String?): Deferred<Response<DiscountData>> =
        coroutineOvertureApi.calculateDiscountAsync(request, offerIds)
}

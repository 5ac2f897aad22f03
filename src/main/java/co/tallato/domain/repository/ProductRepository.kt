package co.tallato.domain.repository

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
import co.tallato.sdk.model.product_search.entity.EntityResults
import co.tallato.sdk.post_body.PostSearch
import kotlinx.coroutines.Deferred
import rx.Observable

/**
 * The store and its orders: product and filter searches, the accepted payment types, promo codes,
 * placing and paying orders.
 */
interface ProductRepository {
    suspend fun searchFilters(postSearch: PostSearch): Response<FilterResults>

    suspend fun searchProducts(postSearch: PostSearch): Response<EntityResults>

    suspend fun getDeepLinkFilters(key: String, value: String): Response<DeepLinkResults>

    fun getAcceptedPaymentMethods(organizationUuid: String?): Observable<List<String>>

    fun applyPromoCode(applyPromoCode: ApplyPromoCode): Observable<OfferServe>

    /** Places and pays the order at once (stored card, PayPal, Google Pay, wallet, or nothing to pay). */
    fun cardPurchase(orderBody: OrderBody): Observable<Data>

    /** Creates the order that a web or cash payment then pays. */
    fun createOrder(orderBody: OrderBody): Observable<Data>

    fun makePayment(orderUuid: String?, orderBody: OrderBody): Observable<BMResponse>

    fun updateIdealResult(orderUuid: String?, redirectResult: String?): Observable<Data>

    fun getPayPalToken(): Observable<String>

    fun getWalletLoadMoneyConfig(promoCode: String?, organizationUuid: String?): Observable<Data>

    fun calculateDiscountAsync(request: DiscountCalculationRequest, offerIds: String?): Deferred<Response<DiscountData>>
}

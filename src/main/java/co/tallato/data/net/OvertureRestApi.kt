package co.tallato.data.net

import co.tallato.domain.interactor.product.order.OrderBody
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.order.ApplyPromoCode
import co.tallato.domain.model.order.OfferServe
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.credit_pass.CreditPassRequest
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.sdk.UserPhoto
import co.tallato.sdk.post_body.PostPassActivation
import co.tallato.sdk.post_body.PostPaymentMethod
import okhttp3.ResponseBody
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable

/**
 * The ticketing API's Rx calls (base URL: TallatoSDK.SDKUtility.getBaseApiUrl()). Every reply
 * is the {errors, server_time, data} envelope.
 */
interface OvertureRestApi {
    @POST("vouchers/redeem")
    fun postVoucherCode(@Body params: Map<String, String>): Observable<BMResponse>

    @GET("organizations/{uuid}/accepted_payment_methods")
    fun getAcceptedPaymentMethods(@Path("uuid") organizationUuid: String?): Observable<Response<List<String>>>

    /** data: the OfferServe of a promo code, or an error for an unknown code. */
    @POST("orders/promo_code")
    fun applyPromoCode(@Body applyPromoCode: ApplyPromoCode): Observable<Response<OfferServe>>

    /** Places and pays an order at once (data.success, data.order_uuid). */
    @POST("orders/purchase")
    fun cardPurchase(@Body orderBody: OrderBody): Observable<Response<Data>>

    @POST("orders")
    fun createOrder(@Body orderBody: OrderBody): Observable<Response<Data>>

    @POST("orders/{uuid}/payments")
    fun makePayment(@Path("uuid") orderUuid: String?, @Body orderBody: OrderBody): Observable<BMResponse>

    @PUT("orders/{uuid}/ideal_result")
    fun updateIdealResult(@Path("uuid") orderUuid: String?, @Body body: Map<String, String?>): Observable<Response<Data>>

    @GET("payment_methods/paypal/token")
    fun getPayPalToken(): Observable<Response<String>>

    @GET("wallets/load_money_config")
    fun getWalletLoadMoneyConfig(@QueryMap query: Map<String, String>): Observable<Response<Data>>

    @GET("fare_media")
    fun getFareMediums(@QueryMap queryParameters: Map<String, String>): Observable<Response<List<FareMedium>>>

    @GET("fare_media/{uuid}/contents")
    fun getFareMediumContents(@Path("uuid") fareMediumUuid: String): Observable<Response<FareMediumContents>>

    @GET("fare_media/visual_validation")
    fun getFareMediaVisualValidationConfigs(): Observable<Response<FareMediumVisualValidation?>>

    /** Puts a pass opened from a link on a fare medium; the reply is handed on unread. */
    @POST("passes/{uuid}/activation")
    fun deepLinkPassActivation(@Path("uuid") passUuid: String, @Body postPassActivation: PostPassActivation): Observable<ResponseBody>

    /** Moves a pass to {"storage_location": "device"|"cloud"}. */
    @PUT("passes/{uuid}/storage")
    fun transferPass(@Path("uuid") passUuid: String, @Body body: Map<String, String>): Observable<BMResponse>

    @POST("users/{uuid}/credit_pass")
    fun creditPass(@Path("uuid") userId: String, @Body creditPassRequest: CreditPassRequest): Observable<BMResponse>

    @GET("notifications/unread_count")
    fun getUnreadNotificationsCount(): Observable<Response<Int>>

    @GET("users/self/photo")
    fun getUserPhoto(): Observable<Response<UserPhoto>>

    /** Saves a new payment method; the reply's data.payment_methods lists the user's methods. */
    @POST("v2/payment_methods")
    fun addPaymentMethod(@Body postPaymentMethod: PostPaymentMethod): Observable<Response<Data>>

    /** Saves a payment method through the legacy call (e.g. {braintree_payment_method_nonce}). */
    @POST("payment_methods")
    fun addPayPalAccount(@Body payload: JsonObject): Observable<Response<Data>>

    /** The user's stored payment methods (data.payment_methods: cards and stored wallets). */
    @GET("v2/payment_methods")
    fun getPaymentMethods(@Query("organization_uuid") organizationUuid: String?): Observable<Response<Data>>
}

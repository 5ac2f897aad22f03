package co.tallato.data.net

import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.model.activate_fare.ActivateFareResponse
import co.tallato.domain.model.activate_fare.FareActivationRequestBody
import co.tallato.domain.model.activate_fare.FareEventListResponse
import co.tallato.domain.interactor.manage.LinkExistingCardUseCaseValue
import co.tallato.domain.interactor.manage.VirtualCardUseCaseValue
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.discount.DiscountCalculationRequest
import co.tallato.domain.model.discount.DiscountData
import co.tallato.domain.model.store.filter.DeepLinkResults
import co.tallato.domain.model.store.filter.FilterResults
import co.tallato.sdk.model.product_search.entity.EntityResults
import co.tallato.sdk.post_body.PostSearch
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.model.manage.AddSmartCard
import co.tallato.domain.model.notification.NotificationResponse
import co.tallato.domain.model.payments.LinkCardRequest
import co.tallato.sdk.model.settings.SettingsList
import co.tallato.domain.model.agency.AgencyListResponse
import co.tallato.domain.model.notificationSettings.NotificationPermission
import co.tallato.domain.model.notificationSettings.NotificationSettingTypes
import co.tallato.domain.model.notificationSettings.NotificationSettingsResponse
import co.tallato.domain.model.userphoto.UserPhoto
import co.tallato.sdk.post_body.PostPaymentMethod
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The ticketing API's calls as suspend functions or Deferred (base URL:
 * TallatoSDK.SDKUtility.getBaseApiUrl()). Every reply is the {errors, server_time, data}
 * envelope.
 */
interface CoroutineOvertureApi {
    /** The signed-in user's notifications, newest first. */
    @GET("notifications")
    suspend fun getNotifications(): Response<NotificationResponse>

    /** Products (return ENTITY) or filters (return FILTER) that match the applied filters. */
    @POST("products/search")
    suspend fun searchProducts(@Body postSearch: PostSearch): Response<EntityResults>

    @POST("products/search")
    suspend fun searchFilters(@Body postSearch: PostSearch): Response<FilterResults>

    @GET("products/deep_link")
    suspend fun getDeepLinkFilters(@Query("key") key: String, @Query("value") value: String): Response<DeepLinkResults>

    @POST("orders/discount")
    fun calculateDiscountAsync(@Body request: DiscountCalculationRequest, @Query("offer_ids") offerIds: String?): Deferred<Response<DiscountData>>

    /** The user's orders, newest first unless order is "asc" (data.orders). */
    @GET("orders")
    fun getReceiptsAsync(
        @Query("per_page") perPage: Int,
        @Query("page") pageNo: Int,
        @Query("sort_by") sortBy: String,
        @Query("order") order: String
    ): Deferred<BMResponse>

    @POST("fare_media/{uuid}/activate_fare")
    suspend fun activateFare(
        @Path("uuid") fareMediumUuid: String,
        @Body fareActivationRequestBody: FareActivationRequestBody
    ): Response<ActivateFareResponse>

    @GET("fare_events")
    suspend fun getFareEventList(@QueryMap queryParameters: Map<String, String>): Response<FareEventListResponse>

    @POST("fare_media/transfer_balance")
    suspend fun transferBalance(@Body transferBalanceRequestData: TransferBalanceRequestData): Response<Unit>

    @POST("fare_media/{uuid}/transfer_passes")
    suspend fun transferPass(
        @Path("uuid") fromFareMediumId: String,
        @Body transferPassRequestData: TransferPassRequestData
    ): Response<Unit>

    /** The user's virtual cards, wherever they are held, in data.fare_media. */
    @GET("fare_media/virtual")
    fun getAllVirtualCardsAsync(): Deferred<BMResponse>

    /** Moves a virtual card to this installation. */
    @PUT("fare_media/{uuid}/transfer")
    fun transferVirtualCardAsync(@Path("uuid") fareMediumId: String): Deferred<BMResponse>

    @GET("fare_media/autoload_config")
    suspend fun getAutoLoadConfig(): Response<LoadConfig>

    @DELETE("fare_media/{uuid}")
    suspend fun removeFareMedium(@Path("uuid") fareMediumUuid: String): Response<Any>

    @PUT("fare_media/{uuid}/state")
    suspend fun updateFareMediumState(
        @Path("uuid") fareMediumUuid: String,
        @Body state: Map<String, Int>
    ): Response<Any>

    /** One page (from 0) of a card's transactions, by fare_medium_id. */
    @GET("fare_media/{fare_medium_id}/transactions")
    suspend fun getTransactions(
        @Path("fare_medium_id") fareMediumId: String,
        @Query("page") page: Int
    ): Response<co.tallato.domain.model.fare_medium.TransactionsData>

    /** A card's fare-capping progress, by fare_medium_id. */
    @GET("fare_media/{fare_medium_id}/fare_cappings")
    suspend fun getInitFareCappings(
        @Path("fare_medium_id") fareMediumId: String
    ): Response<co.tallato.domain.model.init_fare_capping.InitFareCappingData?>

    /** The settings screen's menu groups, for signed-in and for signed-out users. */
    @GET("settings_menu")
    suspend fun getSettingsMenu(): Response<SettingsList>

    @POST("orders/{uuid}/resend_receipt")
    fun resendReceiptAsync(@Path("uuid") orderUuid: String): Deferred<BMResponse>

    /** The categories a new virtual card can have (data.fare_categories). */
    @GET("fare_media/categories")
    suspend fun getFareMediaCategories(): Response<Data>

    /** Creates a virtual card (data.fare_medium, with its display_message). */
    @POST("fare_media/virtual")
    suspend fun createVirtualCard(@Body virtualCardUseCaseValue: VirtualCardUseCaseValue): Response<Data>

    /** Links a physical card by its printed number and security code. */
    @POST("fare_media/link")
    suspend fun linkExistingCard(@Body linkExistingCardUseCaseValue: LinkExistingCardUseCaseValue): Response<AddSmartCard>

    /** Saves a new payment method (data.payment_methods: the user's methods, the new one included). */
    @POST("v2/payment_methods")
    fun addV2PaymentMethodAsync(@Body postPaymentMethod: PostPaymentMethod): Deferred<BMResponse>

    /** Links a bank card by its number (pan_number) and expiry. */
    @POST("payment_methods/link_card")
    suspend fun linkCard(@Body linkCardRequest: LinkCardRequest): Response<BMResponse>

    /** The user's account photo and its review status. */
    @GET("users/self/photo")
    suspend fun getUserPhoto(): Response<UserPhoto?>

    /** Sends a new account photo (base64) for review. */
    @PUT("users/self/photo")
    suspend fun setUserPhoto(@Body userPhoto: UserPhoto): Response<UserPhoto?>

    /** The user's notification settings, in groups of types. */
    @GET("notification_settings")
    suspend fun getNotificationSettings(): Response<NotificationSettingsResponse>

    /** Sets whether one notification type is allowed; answers with the type as saved. */
    @PUT("notification_settings/{uuid}")
    suspend fun updateNotificationSetting(
        @Path("uuid") typeUuid: String,
        @Body permission: NotificationPermission
    ): Response<NotificationSettingTypes>

    /** The agencies of the organization. */
    @GET("agencies")
    suspend fun getAgencies(): Response<AgencyListResponse>

    /** The user's stored payment methods (data.payment_methods: cards and stored wallets). */
    @GET("v2/payment_methods")
    fun getPaymentMethodsAsync(@Query("organization_uuid") organizationUuid: String?): Deferred<BMResponse>

    /** InComm retailers matching an address within the radius in miles (data.incomm_store_list). */
    @GET("incomm/retailers")
    suspend fun getRetailersWithAddress(@Query("address") address: String, @Query("radius") radius: Double,
                                        @Query("order_uuid") orderUuid: String): Response<Data>

    /** InComm retailers within the radius in miles of a point (data.incomm_store_list). */
    @GET("incomm/retailers")
    suspend fun getRetailersWithLocation(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double,
                                         @Query("radius") radius: Double, @Query("order_uuid") orderUuid: String): Response<Data>

    /** A card's autoload (data.autoload). */
    @GET("fare_media/{uuid}/autoload")
    suspend fun getFareMediumAutoload(@Path("uuid") fareMediumId: String): Response<co.tallato.domain.model.autoload.FareMediumAutoload>

    @POST("fare_media/{uuid}/autoload")
    suspend fun saveFareMediumAutoload(@Path("uuid") fareMediumId: String,
                                       @Body autoload: co.tallato.domain.interactor.autoload.FareMediaAutoloadRequestValues): Response<co.tallato.domain.model.autoload.Autoload>

    @PUT("fare_media/{uuid}/autoload")
    suspend fun updateFareMediumAutoload(@Path("uuid") fareMediumId: String,
                                         @Body autoload: co.tallato.domain.interactor.autoload.FareMediaAutoloadRequestValues): Response<co.tallato.domain.model.autoload.Autoload>

    @DELETE("fare_media/{uuid}/autoload")
    suspend fun deleteFareMediumAutoload(@Path("uuid") fareMediumId: String): Response<co.tallato.domain.model.autoload.DeleteAutoload>

    /** A wallet's autoload (data.autoload). */
    @GET("wallets/{uuid}/autoload")
    suspend fun getWalletAutoload(@Path("uuid") walletUuid: String): Response<co.tallato.domain.model.autoload.WalletCalendarAutoload>

    @POST("wallets/autoload")
    suspend fun saveWalletAutoload(@Body autoload: co.tallato.domain.model.payments.CreateWalletAutoload): Response<co.tallato.domain.model.autoload.Autoload>

    @PUT("wallets/autoload")
    suspend fun updateWalletAutoload(@Body autoload: co.tallato.domain.model.payments.CreateWalletAutoload): Response<co.tallato.domain.model.autoload.Autoload>

    @DELETE("wallets/{uuid}/autoload")
    suspend fun deleteWalletAutoload(@Path("uuid") walletUuid: String): Response<co.tallato.domain.model.autoload.DeleteAutoload>

    /** The user's pass auto-renewals, of one card (fare_medium_id) or all (data.subscriptions). */
    @GET("subscriptions")
    fun getSubscriptionsAsync(@Query("fare_medium_id") fareMediumId: String?): Deferred<BMResponse>

    /** Cancels an auto-renewal. */
    @PUT("subscriptions/{uuid}/cancel")
    fun cancelSubscriptionAsync(@Path("uuid") subscriptionUuid: String, @Body body: com.google.gson.JsonObject): Deferred<BMResponse>

    /** The user's passes that are on no card yet. */
    @GET("passes/unattached")
    suspend fun getUnattachedPasses(): Response<co.tallato.domain.model.manage.UnattachedPassesData>

    /** Puts unattached passes on the card with this fare_medium_id. */
    @POST("fare_media/{fare_medium_id}/attach_passes")
    suspend fun attachPasses(
        @Path("fare_medium_id") fareMediumId: String,
        @Body attachPassesRequest: co.tallato.domain.model.manage.AttachPassesRequest
    ): Response<Any>

    /** Opens a stored-value wallet (data.payment_methods: the user's methods, the new wallet included). */
    @POST("wallets")
    fun createWalletAsync(@Body wallet: co.tallato.sdk.model.payment_methods.Wallet): Deferred<BMResponse>
}

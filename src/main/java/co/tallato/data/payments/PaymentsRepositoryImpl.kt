/*
 * Implements the payment-method repository by forwarding each call to the inherited ticketing API
 * clients. Reads and adds exist in both styles on the same v2/payment_methods endpoint. The Rx
 * versions unwrap the envelope to its Data, while the Deferred versions return the whole
 * BMResponse.
 */
package co.tallato.data.payments

import android.app.Application
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.data.net.store.OvertureRestApiStore
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.payments.LinkCardRequest
import co.tallato.domain.repository.PaymentsRepository
import co.tallato.sdk.post_body.PostPaymentMethod
import co.tallato.sdk.model.payment_methods.Wallet
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import rx.Observable

/**
 * The payment-method calls, straight to the server. On the Rx path a server error fails as
 * TallatoException; the Deferred and suspend replies are handed on with their errors.
 */
class PaymentsRepositoryImpl(
    application: Application,
    overtureRestApi: OvertureRestApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi), PaymentsRepository {

    /**
     * Emits Data whose payment_methods lists all of the user's methods, the new one included.
     */
    override fun addPaymentMethod(postPaymentMethod: PostPaymentMethod): Observable<Data> =
        overtureRestApi.addPaymentMethod(postPaymentMethod).compose(dataTransformer())

    override fun addV2PaymentMethodAsync(postPaymentMethod: PostPaymentMethod): Deferred<BMResponse> =
        coroutineOvertureApi.addV2PaymentMethodAsync(postPaymentMethod)

    override suspend fun linkCard(linkCardRequest: LinkCardRequest): Response<BMResponse> =
        coroutineOvertureApi.linkCard(linkCardRequest)

    override fun getPaymentMethods(organizationUuid: String?): Observable<Data> =
        overtureRestApi.getPaymentMethods(organizationUuid).compose(dataTransformer())

    /**
     * The JsonObject payload goes out as the request body unchanged.
     */
    override fun addPayPalAccount(payload: JsonObject): Observable<Data> =
        overtureRestApi.addPayPalAccount(payload).compose(dataTransformer())

    /**
     * The BMResponse is not error-checked here, and its data.payment_methods includes the new
     * wallet.
     */
    override fun createWalletAsync(wallet: Wallet): Deferred<BMResponse> =
        coroutineOvertureApi.createWalletAsync(wallet)

    /**
     * As with getPaymentMethods, a null organizationUuid sends no organization_uuid query.
     */
    override fun getPaymentMethodsAsync(organizationUuid: String?): Deferred<BMResponse> =
        coroutineOvertureApi.getPaymentMethodsAsync(organizationUuid)
}

/*
 * Mixes rx Observables of Data for adding a method, adding a PayPal account and listing methods,
 * Deferred BMResponse calls for the V2 add, wallet creation and listing, and one suspend card
 * link. Listing methods therefore exists in both Observable and Deferred form.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.payments.LinkCardRequest
import co.tallato.sdk.post_body.PostPaymentMethod
import co.tallato.sdk.model.payment_methods.Wallet
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import rx.Observable

/**
 * The user's payment methods: listing them, saving a new one and linking a bank card.
 */
interface PaymentsRepository {
    fun addPaymentMethod(postPaymentMethod: PostPaymentMethod): Observable<Data>

    fun addV2PaymentMethodAsync(postPaymentMethod: PostPaymentMethod): Deferred<BMResponse>

    suspend fun linkCard(linkCardRequest: LinkCardRequest): Response<BMResponse>

    /**
     * organizationUuid may be null; the interface leaves the meaning of a null scope to the
     * implementation.
     */
    fun getPaymentMethods(organizationUuid: String?): Observable<Data>

    fun addPayPalAccount(payload: JsonObject): Observable<Data>

    fun createWalletAsync(wallet: Wallet): Deferred<BMResponse>

    fun getPaymentMethodsAsync(organizationUuid: String?): Deferred<BMResponse>
}

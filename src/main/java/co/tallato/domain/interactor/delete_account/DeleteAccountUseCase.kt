/*
 * Closes the signed-in account as a UseCaseV2 call by awaiting the store's deferred delete with no
 * refund card.
 */
package co.tallato.domain.interactor.delete_account

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** Closes the signed-in account without naming a refund card. */
class DeleteAccountUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, Any>(bmErrorHandler) {

    /**
     * Rebuilds a Response<Any> from the store's errors, serverTime and data so the type fits. Any
     * exception from await is not caught here.
     */
    override suspend fun execute(params: Unit): Response<Any> =
        store.deleteAccountAsync(null).await().let { Response<Any>(it.errors, it.serverTime, it.data) }
}

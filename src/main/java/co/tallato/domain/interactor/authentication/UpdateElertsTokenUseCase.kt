/*
 * Sends the Elerts token update to the authentication remote store and returns its generic Data
 * payload, passing the error handler to the UseCaseV2 base.
 */
package co.tallato.domain.interactor.authentication

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.UpdateElertsTokenRequestData
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** Keeps the user's Elerts session token with the account. */
class UpdateElertsTokenUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<UpdateElertsTokenRequestData, Data>(bmErrorHandler) {

    /**
     * The request data goes to the store unchanged; nothing is checked or transformed here.
     */
    override suspend fun execute(params: UpdateElertsTokenRequestData): Response<Data> =
        store.updateElertsToken(params)
}

/*
 * Asks the authentication remote store to send the verification email again; it takes no input and
 * gives back an untyped response.
 */
package co.tallato.domain.interactor.authentication

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** Sends the signed-in user's verification email again. */
class ResendVerificationEmailUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, Any>(bmErrorHandler) {

    /**
     * params is Unit and is not read, because the store call takes no arguments.
     */
    override suspend fun execute(params: Unit): Response<Any> = store.resendVerificationEmail()
}

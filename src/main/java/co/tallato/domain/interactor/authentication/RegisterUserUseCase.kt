/*
 * Sends the sign-up form's values to the authentication remote store to open an account, passing
 * the error handler to the UseCaseV2 base.
 */
package co.tallato.domain.interactor.authentication

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.SignUpRequestValue
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** Opens a new account with the sign-up form's values. */
class RegisterUserUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<SignUpRequestValue, Any>(bmErrorHandler) {

    /**
     * The result is typed Any, so no account fields are read from it here.
     */
    override suspend fun execute(params: SignUpRequestValue): Response<Any> = store.registerNewUser(params)
}

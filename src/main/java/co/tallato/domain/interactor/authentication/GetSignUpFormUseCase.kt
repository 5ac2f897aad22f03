/*
 * Fetches the sign-up form's field descriptions from the authentication remote store as a list of
 * Formly entries, passing the error handler to the UseCaseV2 base.
 */
package co.tallato.domain.interactor.authentication

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.Formly
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** The sign-up form's fields as the server describes them. */
class GetSignUpFormUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, List<Formly>>(bmErrorHandler) {

    /**
     * The form needs no input, so params is Unit and is not read.
     */
    override suspend fun execute(params: Unit): Response<List<Formly>> = store.getSignUpForm()
}

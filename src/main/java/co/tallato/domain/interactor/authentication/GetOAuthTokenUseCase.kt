package co.tallato.domain.interactor.authentication

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.SignInRequestValue
import co.tallato.domain.model.authentication.SignInResponse
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/**
 * Signs in with an email and password or a social provider's token: the OAuth token, or the
 * two-factor verification key of an enrolled user.
 */
class GetOAuthTokenUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<SignInRequestValue, SignInResponse>(bmErrorHandler) {

    override suspend fun execute(params: SignInRequestValue): Response<SignInResponse> =
        store.getOauthToken(params)
}

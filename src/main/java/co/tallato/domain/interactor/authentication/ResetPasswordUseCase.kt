package co.tallato.domain.interactor.authentication

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** Asks for a password reset email for the account with this email ({"email": ...}). */
class ResetPasswordUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Map<String, String>, Any>(bmErrorHandler) {

    override suspend fun execute(params: Map<String, String>): Response<Any> = store.resetPassword(params)
}

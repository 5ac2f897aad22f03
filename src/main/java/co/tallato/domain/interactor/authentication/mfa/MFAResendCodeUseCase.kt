/*
 * Asks the authentication remote store to send a two-factor code again, using MFAValidateRequest
 * as the request body.
 */
package co.tallato.domain.interactor.authentication.mfa

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.mfa.MFAValidateRequest
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** Sends a new code under the same verification key. */
class MFAResendCodeUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<MFAValidateRequest, Any>(bmErrorHandler) {

    /**
     * MFAValidateRequest is also the body for checking codes and for signing in. Here it only
     * triggers a resend, and the response stays untyped.
     */
    override suspend fun execute(params: MFAValidateRequest): Response<Any> = store.resendVerificationCode(params)
}

package co.tallato.domain.interactor.authentication.mfa

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.mfa.MFAValidateRequest
import co.tallato.domain.model.authentication.mfa.MFAValidateResponse
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** Checks the code sent to the signed-in user's mobile, which turns two-factor sign-in on or off. */
class MFAValidatePINUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<MFAValidateRequest, MFAValidateResponse>(bmErrorHandler) {

    override suspend fun execute(params: MFAValidateRequest): Response<MFAValidateResponse> = store.validatePIN(params)
}

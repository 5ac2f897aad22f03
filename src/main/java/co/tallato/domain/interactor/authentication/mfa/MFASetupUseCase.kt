package co.tallato.domain.interactor.authentication.mfa

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.mfa.MFASetupRequest
import co.tallato.domain.model.authentication.mfa.MFASetupResponse
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** Sends a code to the mobile number; gives the verification key the code is checked against. */
class MFASetupUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<MFASetupRequest, MFASetupResponse>(bmErrorHandler) {

    override suspend fun execute(params: MFASetupRequest): Response<MFASetupResponse> = store.setup2FA(params)
}

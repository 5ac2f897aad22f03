/*
 * Reads the two-factor configuration from the authentication remote store as a parsed
 * MFAConfigResponse; it takes no input and adds no logic of its own.
 */
package co.tallato.domain.interactor.authentication.mfa

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.authentication.mfa.MFAConfigResponse
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** The organization's two-factor settings (the one-time-code channels and code length). */
class MFAGetConfigUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, MFAConfigResponse>(bmErrorHandler) {

    /**
     * params is Unit and is ignored. Each call goes straight to the store's getMFAConfig.
     */
    override suspend fun execute(params: Unit): Response<MFAConfigResponse> = store.getMFAConfig()
}

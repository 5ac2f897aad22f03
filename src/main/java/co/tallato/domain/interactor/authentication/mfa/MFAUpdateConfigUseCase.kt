/*
 * Sends one two-factor setting, held in a ConfigPair, to the authentication remote store to change
 * the user's account configuration.
 */
package co.tallato.domain.interactor.authentication.mfa

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.sdk.remote_config.ConfigPair
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import javax.inject.Inject

/** Sets one two-factor setting of the user's account, e.g. mfa_enrollment_status 2 (never ask). */
class MFAUpdateConfigUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<ConfigPair, Any>(bmErrorHandler) {

    /**
     * Each call carries one pair, so changing several settings takes several executions.
     */
    override suspend fun execute(params: ConfigPair): Response<Any> = store.update2FAConfig(params)
}

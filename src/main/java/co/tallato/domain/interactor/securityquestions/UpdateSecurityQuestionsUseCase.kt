/*
 * Saves the answers through the generic user-update call of the remote store, under the single key
 * security_questions.
 */
package co.tallato.domain.interactor.securityquestions

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import javax.inject.Inject

/** Saves the signed-in user's answered security questions on the user record, as sign-up sends them. */
class UpdateSecurityQuestionsUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<ArrayList<SecurityQuestionInfo>, Any>(bmErrorHandler) {

    /**
     * Suspends until the async update completes. Its errors, serverTime and data are copied into a
     * Response<Any>, so callers get the payload untyped. A failure from await is rethrown.
     */
    override suspend fun execute(params: ArrayList<SecurityQuestionInfo>): Response<Any> =
        store.updateUserAsync(mutableMapOf("security_questions" to params)).await()
            .let { Response<Any>(it.errors, it.serverTime, it.data) }
}

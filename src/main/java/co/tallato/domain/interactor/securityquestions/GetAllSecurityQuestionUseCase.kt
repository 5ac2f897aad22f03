/*
 * Thin coroutine use case that delegates to the authentication remote store.
 */
package co.tallato.domain.interactor.securityquestions

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import javax.inject.Inject

/** The security questions to pick from and how many of them an account answers. */
class GetAllSecurityQuestionUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, SecurityQuestionsResponse>(bmErrorHandler) {

    /**
     * The store's Response is returned unchanged, including its errors.
     */
    override suspend fun execute(params: Unit): Response<SecurityQuestionsResponse> = store.getSecurityQuestions()
}

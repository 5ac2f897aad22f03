/*
 * Reads the organization list for the account-deletion flow from the authentication remote store;
 * it takes no input and adds no logic of its own.
 */
package co.tallato.domain.interactor.delete_account

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.delete_account.OrganizationListResponse
import javax.inject.Inject

/** The organizations whose accounts close with the user's account. */
class OrganizationListUseCase @Inject constructor(
    private val store: AuthenticationRemoteEntityStore,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<Unit, OrganizationListResponse>(bmErrorHandler) {

    /**
     * The store's Response is returned unchanged to the UseCaseV2 base.
     */
    override suspend fun execute(params: Unit): Response<OrganizationListResponse> = store.getOrganizationList()
}

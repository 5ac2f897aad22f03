/*
 * Fetches the photo through the coroutine API and rewraps the reply, keeping errors and serverTime
 * and wrapping the raw data in a UserPhotoResponse.
 */
package co.tallato.domain.interactor.userphoto

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.userphoto.UserPhotoResponse
import javax.inject.Inject

/** The signed-in user's account photo and its review status. */
class GetUserPhoto @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues, UserPhotoResponse>(bmErrorHandler) {

    /**
     * The request values are not read. it.data goes into UserPhotoResponse as is, whatever its
     * value.
     */
    override suspend fun execute(params: UseCase.EmptyRequestValues): Response<UserPhotoResponse> =
        api.getUserPhoto().let { Response(it.errors, it.serverTime, UserPhotoResponse(it.data)) }
}

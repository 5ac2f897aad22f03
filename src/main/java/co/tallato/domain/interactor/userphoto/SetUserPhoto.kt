package co.tallato.domain.interactor.userphoto

import android.util.Base64
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.userphoto.UserPhoto
import co.tallato.domain.model.userphoto.UserPhotoResponse
import java.io.File
import javax.inject.Inject

/** The photo file to send as the account photo. */
data class PhotoRequestValues(val filePath: String) : UseCase.RequestValues

/** Sends the photo (base64 of the file) for review; the server answers with its new status. */
class SetUserPhoto @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<PhotoRequestValues, UserPhotoResponse>(bmErrorHandler) {

    override suspend fun execute(params: PhotoRequestValues): Response<UserPhotoResponse> {
        val photo = Base64.encodeToString(File(params.filePath).readBytes(), Base64.NO_WRAP)
        return api.setUserPhoto(UserPhoto(photo = photo))
            .let { Response(it.errors, it.serverTime, UserPhotoResponse(it.data)) }
    }
}

/*
 * Exposes the user's account photo to the UI: loadUserPhoto and uploadUserPhoto each launch a
 * coroutine in uiScope, call a use case and post the outcome to a LiveData. A failed load posts a
 * placeholder photo with status MISSING, while a failed upload posts the first error to
 * errorLiveData instead.
 */
package co.tallato.userphoto

import androidx.lifecycle.MutableLiveData
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.userphoto.GetUserPhoto
import co.tallato.domain.interactor.userphoto.PhotoRequestValues
import co.tallato.domain.interactor.userphoto.SetUserPhoto
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.userphoto.UserPhoto
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class AccountPhotoViewModel(private val getUserPhoto: GetUserPhoto,
                            private val setUserPhoto: SetUserPhoto) : BaseViewModel() {

    init { CustomerMobileApp.component.inject(this) }

    /**
     * Receives the loaded photo or the MISSING placeholder; lazy creates it on first access.
     */
    val setUserPhotoLiveData: MutableLiveData<UserPhoto> by lazy { MutableLiveData<UserPhoto>() }

    val uploadUserPhoto: MutableLiveData<UserPhoto> by lazy { MutableLiveData<UserPhoto>() }

    fun loadUserPhoto(): Job = uiScope.launch {
        val result = getUserPhoto(UseCase.EmptyRequestValues())
        if (result is Result.Success) {
            // A success whose data is null posts null, so observers must accept a null photo.
            setUserPhotoLiveData.value = result.data?.userPhoto
        } else if (result is Result.Failure) {
            // This is to indicate that user photo is missing
            setUserPhotoLiveData.value = UserPhoto(photoStatus = "MISSING")
        } else {
            Timber.d("UnImplemented else block: AccountPhotoViewModel loadUserPhoto")
        }
    }

    fun uploadUserPhoto(filePath: String): Job = uiScope.launch {
        val result = setUserPhoto(PhotoRequestValues(filePath))
        if (result is Result.Success) {
            uploadUserPhoto.value = result.data?.userPhoto
        } else if (result is Result.Failure) {
            // Only the first entry of bmError is published, and uploadUserPhoto keeps its last
            // value.
            errorLiveData.value = result.bmError.first()
        } else {
            Timber.d("UnImplemented else block: AccountPhotoViewModel uploadUserPhoto")
        }
    }
}

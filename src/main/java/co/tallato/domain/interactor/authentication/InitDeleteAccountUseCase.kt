/*
 * Closes the account through the authentication remote store and reports progress as LiveData
 * rather than through Rx. Callers must use getLiveData, because buildObservable emits nothing.
 * getLiveData returns at once with Loading queued, then finishes on a GlobalScope coroutine, so
 * the request keeps running even if the observer goes away.
 */
package co.tallato.domain.interactor.authentication

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Observable
import timber.log.Timber

/**
 * Closes the signed-in account (DELETE users/self with the refund card): Loading, then
 * Success(true) when the server closed it, or Failure with the server's errors.
 */
class InitDeleteAccountUseCase @Inject constructor(
    store: AuthenticationRemoteEntityStore,
    application: Application
) : UseCase<DeleteAccountUseCaseRequestValue, Boolean, AuthenticationRemoteEntityStore>(
    store, null, null, application
) {
    /** Results arrive only through getLiveData. */
    override fun buildObservable(requestValues: DeleteAccountUseCaseRequestValue?): Observable<Boolean> =
        Observable.empty()

    /**
     * Each call makes a new LiveData and sends a new delete request.
     */
    override fun getLiveData(requestValues: DeleteAccountUseCaseRequestValue): LiveData<Result<Boolean>> {
        val liveData = MutableLiveData<Result<Boolean>>()
        liveData.postValue(Result.Loading(null))
        // postValue is used because the coroutine runs off the main thread. If the result is
        // posted before the main thread handles Loading, observers may see only the result.
        GlobalScope.launch {
            try {
                val response = repository.deleteAccountAsync(requestValues.creditCardUuid).await()
                liveData.postValue(
                    if (hasErrors(response)) Result.Failure(getErrorList(response)) else Result.Success(true)
                )
            } catch (e: Exception) {
                Timber.e(e)
                // Any thrown exception, including a network failure during await, is turned into
                // one BMError, so the caller gets a Failure instead of a crash.
                liveData.postValue(Result.Failure(listOf(BMError.fromThrowable(e))))
            }
        }
        return liveData
    }
}

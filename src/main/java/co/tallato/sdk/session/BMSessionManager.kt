package co.tallato.sdk.session

import android.content.Context
import co.tallato.sdk.RestClientImpl
import co.tallato.sdk.di.SdkComponent
import co.tallato.sdk.model.config.Conf
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * The server side of one signed-in session (the token it was opened with).
 */
class BMSessionManager(
    context: Context,
    private val token: String,
    conf: Conf?,
    sdkComponent: SdkComponent
) {
    /**
     * Ends the session on the account host, then runs onLoggedOut on the main thread. The local
     * sign-out runs whatever the server answers, also when it cannot be reached.
     */
    fun logout(onLoggedOut: Runnable) {
        RestClientImpl.getRestClient(true).logout("Bearer $token")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoggedOut.run() }, { error ->
                Timber.tag("BMSessionManager").e(error)
                onLoggedOut.run()
            })
    }
}

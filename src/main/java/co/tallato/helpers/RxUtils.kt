package co.tallato.helpers

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Rx helpers shared by the screens.
 */
class RxUtils {
    /**
     * Does the work on the io scheduler and delivers the results on the main thread.
     */
    fun <T> applySchedulers(): Observable.Transformer<T, T> =
        Observable.Transformer { observable ->
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
}

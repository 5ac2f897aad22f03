package co.tallato.mvp

import java.lang.ref.WeakReference

/**
 * Holds its view weakly between attachView and detachView, so a presenter never keeps a screen alive.
 */
open class MvpBasePresenter<V> {
    private var viewRef: WeakReference<V>? = null

    open fun attachView(view: V) {
        viewRef = WeakReference(view)
    }

    open fun detachView() {
        viewRef?.clear()
        viewRef = null
    }

    fun getView(): V? = viewRef?.get()

    fun isViewAttached(): Boolean = viewRef?.get() != null
}

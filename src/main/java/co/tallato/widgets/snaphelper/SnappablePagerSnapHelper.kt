package co.tallato.widgets.snaphelper

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import rx.Observable
import rx.subjects.PublishSubject

/**
 * A pager snap helper attached to [recyclerView] that says which position is snapped: after each
 * scroll comes to rest, and after [snapTo].
 */
class SnappablePagerSnapHelper(private val recyclerView: RecyclerView) : PagerSnapHelper() {

    private val snapSubject = PublishSubject.create<Int>()

    var currentSnapPosition = RecyclerView.NO_POSITION
        private set

    init {
        attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = recyclerView.layoutManager ?: return
                val snapView = findSnapView(layoutManager) ?: return
                snapped(layoutManager.getPosition(snapView))
            }
        })
    }

    fun snaps(): Observable<Int> = snapSubject.asObservable()

    /** Brings [position] into place, says it is snapped, then runs [onSnapped]. */
    fun snapTo(position: Int, onSnapped: Runnable?) {
        if (position < 0) return
        recyclerView.scrollToPosition(position)
        snapped(position)
        onSnapped?.run()
    }

    private fun snapped(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        currentSnapPosition = position
        snapSubject.onNext(position)
    }
}

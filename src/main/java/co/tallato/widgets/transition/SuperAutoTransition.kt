package co.tallato.widgets.transition

import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionSet

/**
 * The automatic layout change of the sign-up screen, as android's AutoTransition does it (views
 * leaving fade out, then bounds change, then views appearing fade in), with a callback for its end.
 */
class SuperAutoTransition : TransitionSet() {
    init {
        ordering = ORDERING_SEQUENTIAL
        addTransition(Fade(Fade.OUT))
        addTransition(ChangeBounds())
        addTransition(Fade(Fade.IN))
    }

    /** Runs the action once, when this transition ends. */
    fun doOnEnd(action: () -> Unit) {
        addListener(object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition) {
                transition.removeListener(this)
                action()
            }
        })
    }

    private open class TransitionListenerAdapter : Transition.TransitionListener {
        override fun onTransitionStart(transition: Transition) {}
        override fun onTransitionEnd(transition: Transition) {}
        override fun onTransitionCancel(transition: Transition) {}
        override fun onTransitionPause(transition: Transition) {}
        override fun onTransitionResume(transition: Transition) {}
    }
}

package co.tallato.widgets.emptystateview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import co.tallato.sdk.safeGetDrawable
import co.tallato.sdk.safeGetString
import co.tallato.widgets.util.Util

/**
 * A layout whose children are its content, and which can put a state panel (loading, empty, error,
 * success) in their place. Texts may be string resource ids or strings; drawables are drawable
 * resource ids. A state's button runs its action; it does not close the state by itself.
 */
class EmptyStateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val imageView = ImageView(context)
    private val progressBar = ProgressBar(context)
    private val titleView = TextView(context).apply { gravity = Gravity.CENTER }
    private val messageView = TextView(context).apply { gravity = Gravity.CENTER }
    private val positiveButton = Button(context)
    private val negativeButton = Button(context)
    private val statePanel = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        val padding = Util.dpToPx(24.0)
        setPadding(padding, padding, padding, padding)
        listOf(imageView, progressBar, titleView, messageView, positiveButton, negativeButton).forEach {
            addView(it, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = Util.dpToPx(8.0)
            })
        }
        visibility = View.GONE
    }

    /** The visibility each content child had before a state hid it. */
    private val contentVisibility = HashMap<View, Int>()

    init {
        addView(statePanel)
    }

    /**
     * Hides the state panel and gives the content children back the visibility they had.
     */
    fun showContent() {
        statePanel.visibility = View.GONE
        contentVisibility.forEach { (child, visibility) -> child.visibility = visibility }
        contentVisibility.clear()
    }

    fun showLoading(def: Int = 0, title: Any? = null) {
        show(def, title, null, null, isFullScreen = true)
        progressBar.visibility = View.VISIBLE
    }

    fun showEmpty(
        def: Int,
        title: Any?,
        message: Any? = null,
        actionText: Any? = null,
        action: ((View) -> Unit)? = null
    ) = show(def, title, message, actionText, onPositiveAction = action, isFullScreen = true)

    fun showError(
        def: Int,
        title: Any?,
        message: Any? = null,
        actionText: Any? = null,
        action: ((View) -> Unit)? = null
    ) = show(def, title, message, actionText, onPositiveAction = action, isFullScreen = true)

    fun showSuccess(
        def: Int,
        title: Any?,
        message: Any? = null,
        actionText: Any? = null,
        action: ((View) -> Unit)? = null
    ) = show(def, title, message, actionText, onPositiveAction = action, isFullScreen = true)

    /**
     * Shows the state panel instead of the content. An element whose text (or drawable) is missing
     * or does not resolve is left out. A full-screen panel fills the layout; otherwise it wraps its
     * elements, centred.
     */
    fun show(
        def: Int,
        title: Any?,
        message: Any?,
        positiveText: Any?,
        negativeText: Any? = null,
        onPositiveAction: ((View) -> Unit)? = null,
        onNegativeAction: ((View) -> Unit)? = null,
        isFullScreen: Boolean = false
    ) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== statePanel && !contentVisibility.containsKey(child)) {
                contentVisibility[child] = child.visibility
                child.visibility = View.GONE
            }
        }
        val drawable = context.safeGetDrawable(def)
        imageView.setImageDrawable(drawable)
        imageView.visibility = if (drawable != null) View.VISIBLE else View.GONE
        progressBar.visibility = View.GONE
        setText(titleView, title)
        setText(messageView, message)
        setButton(positiveButton, positiveText, onPositiveAction)
        setButton(negativeButton, negativeText, onNegativeAction)
        val size = if (isFullScreen) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
        statePanel.layoutParams = LayoutParams(size, size, Gravity.CENTER)
        statePanel.visibility = View.VISIBLE
    }

    private fun textOf(text: Any?): CharSequence? = when (text) {
        is Int -> context.safeGetString(text)
        is CharSequence -> text
        else -> null
    }

    private fun setText(view: TextView, text: Any?) {
        val value = textOf(text)
        view.text = value
        view.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun setButton(button: Button, text: Any?, action: ((View) -> Unit)?) {
        setText(button, text)
        button.setOnClickListener { action?.invoke(it) }
    }
}

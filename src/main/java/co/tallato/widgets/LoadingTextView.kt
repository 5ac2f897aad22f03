package co.tallato.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view for a value that arrives later: it shows an ellipsis until [setLoadedText] gives the
 * value.
 */
class LoadingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    init {
        if (text.isNullOrEmpty()) text = LOADING_TEXT
    }

    fun setLoadedText(loadedText: CharSequence?) {
        text = loadedText
    }

    private companion object {
        const val LOADING_TEXT = "\u2026"
    }
}

package co.tallato.voucher_redeem.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout

/**
 * A row of one-character cells for a voucher code. Typing a character moves on to the next
 * cell; when every cell is filled the completion listener is told.
 */
class VoucherCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface VoucherCodeCompletionListener {
        fun onComplete()
    }

    private val cells = mutableListOf<EditText>()
    private var completionListener: VoucherCodeCompletionListener? = null

    /** The code typed so far. */
    val value: String
        get() = cells.joinToString("") { it.text.toString() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setCompletionListner(listener: VoucherCodeCompletionListener) {
        completionListener = listener
    }

    /** Makes [count] empty cells. */
    fun updateItemCount(count: Int) {
        removeAllViews()
        cells.clear()
        repeat(count) { index ->
            val cell = EditText(context).apply {
                filters = arrayOf(InputFilter.LengthFilter(1))
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                gravity = Gravity.CENTER
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        if (s.isNullOrEmpty()) return
                        cells.getOrNull(index + 1)?.requestFocus()
                        if (cells.all { it.length() == 1 }) completionListener?.onComplete()
                    }
                })
            }
            cells.add(cell)
            addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /** Empties every cell and puts input back on the first. */
    fun clear() {
        cells.forEach { it.text.clear() }
        focus()
    }

    fun focus() {
        cells.firstOrNull { it.length() == 0 }?.requestFocus() ?: cells.firstOrNull()?.requestFocus()
    }
}

package co.tallato.add_payment_card.validators

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import co.tallato.add_payment_card.Helper.TextWatcherHelper

/**
 * The rule of one form field. As a TextWatcher it follows the field's text; as an InputFilter it
 * may shape what is typed (it passes everything by default).
 * hasFullLengthText: enough has been typed to judge the text; isTextValid: the text passes the rule.
 */
abstract class TextValidator : TextWatcherHelper(), InputFilter {

    protected var text: String = ""

    override fun afterTextChanged(s: Editable?) {
        text = s?.toString() ?: ""
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? =
        null

    abstract fun hasFullLengthText(): Boolean

    abstract fun isTextValid(): Boolean

    fun isValid() = hasFullLengthText() && isTextValid()
}

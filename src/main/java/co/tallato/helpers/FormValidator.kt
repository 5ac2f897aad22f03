/*
 * Checks one text field against the pattern, required, minimum-length and maximum-length rules in
 * its Formly template options. As a TextWatcher it only records the latest text. validate() joins
 * the message of each failed rule and shows it as the TextInputLayout error, or turns the error
 * off when all rules pass. isValid checks the same four rules without touching the layout.
 */
package co.tallato.helpers

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import co.tallato.domain.model.authentication.Formly
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern
import org.ridemetro.qticketing.R

class FormValidator(private val formly: Formly, private val textInputLayout: TextInputLayout) : TextWatcher {

    private val required: Boolean? = formly.templateOptions.required
    private val maxLength: Int? = formly.templateOptions.maxLength
    private val minLength: Int? = formly.templateOptions.minLength
    private val pattern: String? = formly.templateOptions.pattern
    private var text: String? = null

    val isValid: Boolean
        get() {
            return isTextValid && !isRequiredEmpty && !isGreaterThanMaxLength && !isLessThanMinLength
        }

    /**
     * Passes with no pattern, with empty text on a field not marked required, or when the whole
     * text matches. Empty text on a required field with a pattern therefore fails both here and in
     * isRequiredEmpty, which yields two messages.
     */
    private val isTextValid: Boolean
        get() = TextUtils.isEmpty(pattern) ||
                TextUtils.isEmpty(text) && required != true ||
                !TextUtils.isEmpty(text) && Pattern.compile(pattern).matcher(text).matches()

    private val isLessThanMinLength: Boolean
        get() {
            // With a minimum set, empty text also counts as too short, so an empty optional field
            // with minLength fails.
            return minLength != null && (TextUtils.isEmpty(text) || text!!.length < minLength)
        }

    private val isGreaterThanMaxLength: Boolean
        get() {
            return maxLength != null && text != null && text!!.length > maxLength
        }

    private val isRequiredEmpty: Boolean
        get() {
            return required != null && required && TextUtils.isEmpty(text)
        }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        text = s.toString()
    }

    fun validate() {

        // Falls back to the field's current text when no change has been recorded yet, for example
        // before any typing.
        if (TextUtils.isEmpty(text)) {
            text = textInputLayout.editText?.text.toString()
        }

        val error = StringBuilder()
        val context = textInputLayout.context

        if (!isTextValid) {
            error.append(context.getString(R.string.validation_invalid, formly.templateOptions.label))
        }

        if (isRequiredEmpty) {
            error.append(context.getString(R.string.validation_required, formly.templateOptions.label))
        }

        if (isGreaterThanMaxLength) {
            error.append(context.getString(R.string.validation_max_length, maxLength, formly.templateOptions.label))
        }

        if (isLessThanMinLength) {
            error.append(context.getString(R.string.validation_min_length, minLength, formly.templateOptions.label))
        }

        if (!TextUtils.isEmpty(error)) {
            // Messages are joined in rule order, and trim removes leading and trailing whitespace
            // and control characters.
            textInputLayout.error = error.toString().trim { it <= ' ' }
        } else {
            textInputLayout.isErrorEnabled = false
        }
    }
}

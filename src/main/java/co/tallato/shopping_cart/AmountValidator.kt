package co.tallato.shopping_cart

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter that accepts an edit only if the field's digits, with the new text appended, form a
 * number within the bounds.
 */
class AmountValidator(private val minAmount: Int, private val maxAmount: Int) : InputFilter {

    private fun isInRange(a: Int, b: Int, c: Int): Boolean {
        // Bounds may be given in either order; both ends are inclusive.
        return if (b > a) c in a..b else c in b..a
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {

        try {
            // ignore $, periods, and commas when user is edit the value
            var input = dest.toString().replace("[$,.]", "")
            // Only digits allowed regardless of formatting
            input = input.replace("[^\\d]".toRegex(), "")

            input += source.toString().replace("[$,.]", "")
            // Only digits allowed regardless of formatting
            input = input.replace("[^\\d]".toRegex(), "")
            // With no digits, or more than an Int can hold, this throws and the edit is rejected
            // below.
            val number = input.toInt()

            return if (isInRange(minAmount, maxAmount, number)) {
                source
            } else ""
        } catch (nfe: NumberFormatException) {
            // don't allow special input
        }

        return ""
    }
}

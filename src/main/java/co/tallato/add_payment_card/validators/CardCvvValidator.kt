package co.tallato.add_payment_card.validators

import android.text.Spanned

/**
 * A security code of the brand's length; a length of 0 or less (brand not known yet) takes 3 or 4
 * digits. No more digits than that can be typed.
 */
class CardCvvValidator(private var requiredLength: Int) : TextValidator() {

    fun setRequiredLength(length: Int) {
        requiredLength = length
    }

    private val maxLength get() = if (requiredLength > 0) requiredLength else 4

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val room = maxLength - (dest.length - (dend - dstart))
        return if (end - start > room) source.subSequence(start, start + maxOf(room, 0)) else null
    }

    override fun hasFullLengthText() = text.length >= if (requiredLength > 0) requiredLength else 3

    override fun isTextValid() = text.all { it.isDigit() } &&
            if (requiredLength > 0) text.length == requiredLength else text.length in 3..4
}

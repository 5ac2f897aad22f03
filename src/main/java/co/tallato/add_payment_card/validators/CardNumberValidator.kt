package co.tallato.add_payment_card.validators

import android.text.Spanned
import co.tallato.add_payment_card.Helper.CreditCardHelper
import co.tallato.add_payment_card.PaymentCard
import co.tallato.widgets.util.digitsOnly

/**
 * A card number: full at its brand's length (16 while the brand is unknown), valid when the brand's
 * length is met exactly and the Luhn check passes. At most 19 digits can be typed.
 */
class CardNumberValidator : TextValidator() {

    private val number get() = text.digitsOnly

    private val requiredLength: Int
        get() = PaymentCard.fromPaymentCardNumber(number).numberLength.takeIf { it > 0 } ?: DEFAULT_LENGTH

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val room = MAX_LENGTH - (dest.length - (dend - dstart))
        return if (end - start > room) source.subSequence(start, start + maxOf(room, 0)) else null
    }

    override fun hasFullLengthText() = number.length >= requiredLength

    override fun isTextValid() = number.length == requiredLength && CreditCardHelper.passesLuhnChecksum(number)

    private companion object {
        const val DEFAULT_LENGTH = 16
        const val MAX_LENGTH = 19
    }
}

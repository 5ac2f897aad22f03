package co.tallato.add_payment_card.validators

import android.text.Spanned
import co.tallato.add_payment_card.Helper.CreditCardHelper
import java.util.Calendar

/**
 * An expiry date typed as MM/YY: the "/" is put in before the third digit, typed or pasted (the
 * field's digit filter runs before this one, so the separator comes from here). Full at five characters,
 * valid when the month exists and has not ended.
 */
class CardExpirationValidator : TextValidator() {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end)
        val separate = '/' !in dest && dend == dest.length && dstart <= 2 && dstart + typed.length > 2
        val result = if (separate) StringBuilder(typed).insert(2 - dstart, '/') else null
        return if (dest.length - (dend - dstart) + (result ?: typed).length > LENGTH) "" else result
    }

    override fun hasFullLengthText() = text.length == LENGTH

    override fun isTextValid(): Boolean {
        if (text.length != LENGTH || text[2] != '/') return false
        val date = CreditCardHelper.getDate(text) ?: return false
        val expiry = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        return expiry.get(Calendar.YEAR) * 12 + expiry.get(Calendar.MONTH) >=
                now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)
    }

    private companion object {
        const val LENGTH = 5
    }
}

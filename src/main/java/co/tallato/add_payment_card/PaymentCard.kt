/*
 * Maps a card number or a type name to one of nine card brands, each carrying a display image and
 * CVV and number lengths. A companion map keyed by brand name is filled once from all constants
 * and serves both lookups. Number lookup strips whitespace and tests every pattern, accepting a
 * brand only when exactly one matches. Any other result, and any empty input, yields DEFAULT.
 */
package co.tallato.add_payment_card

import android.text.TextUtils

import androidx.annotation.DrawableRes

import java.util.HashMap
import java.util.HashSet
import java.util.regex.Pattern

import org.ridemetro.qticketing.R

enum class PaymentCard(internal val cardName: String, private val cardRegex: Pattern, @DrawableRes val typeImage: Int,
                       val cvvLength: Int, val numberLength: Int) {
    AMERICAN_EXPRESS("American Express", Pattern.compile("^3[47][0-9]*$"),
        R.mipmap.ic_american_express, 4, 15),
    DINERS_CLUB("Diners Club",Pattern.compile("^3(?:0[0-5]|[68])[0-9]*$"),
        R.mipmap.ic_diners_club, 3, 14),
    DISCOVER("Discover",Pattern.compile("^6(?:011|5)[0-9]*$"), R.mipmap.ic_discover, 3, 16),
    UNION_PAY("UnionPay", Pattern.compile("^(62[0-9]{14,17})$"),
        R.drawable.unionpay_light, 3, 16),
    MAESTRO("Maestro",
        Pattern.compile("^(5018|5020|5038|5893|6304|6759|6761|6762|6763|676770|676774)[0-9]{8,15}$"),
        R.drawable.ic_maestro, 3, 16),
    JCB("JCB",Pattern.compile("^(?:2131|1800|35)[0-9]*$"),
        R.mipmap.ic_jcb, 3, 16),
    MASTERCARD("MasterCard", Pattern.compile("^5[1-5]\\d{0,14}\$|^2(?:2(?:2[1-9]|[3-9]\\d)|[3-6]\\d\\d|7(?:[01]\\d|20))\\d{0,12}\$"),
        R.mipmap.ic_mastercard, 3, 16),
    VISA("Visa",Pattern.compile("^4[0-9]*$"),
        R.mipmap.ic_visa_electron, 3, 16),
    /**
     * DEFAULT has -1 for both lengths, and its empty pattern matches only an empty string.
     */
    DEFAULT("Default",Pattern.compile(""), R.mipmap.ic_default_card, -1, -1);

    companion object {
        /**
         * Brand names are distinct, so the map ends up with one entry for each of the nine
         * constants.
         */
        private val paymentCard = HashMap<String, PaymentCard>()

        init {
            values().forEach { card ->
                paymentCard[card.cardName] = card
            }
        }

        /**
         * Checks whether payment card number matches for the given pattern or not
         * @param number payment card number
         * @param pattern payment card pattern
         * */
        private fun doesNumberMatchesPattern(number: String, pattern: Pattern): Boolean {
            return pattern.matcher(number).matches()
        }

        /**
         * Prefix-only patterns such as VISA's "^4[0-9]*$" match partial input, while UNION_PAY and
         * MAESTRO need a full-length number.
         */
        fun fromPaymentCardNumber(number: String): PaymentCard {
            if (TextUtils.isEmpty(number)) {
                return DEFAULT
            }

            // Whitespace is removed first, so "4111 1111 1111 1111" is tested as
            // "4111111111111111" and matches only VISA.
            val numberClean = number.replace("\\s+".toRegex(), "")
            val matchedPatterns = HashSet<PaymentCard>()
            paymentCard.values.forEach {
                val matches = doesNumberMatchesPattern(numberClean, it.cardRegex)

                if (matches) {
                    matchedPatterns.add(it)
                }
            }
            return when {
                // Map iteration order does not matter here, because a result is returned only when
                // exactly one brand matched.
                matchedPatterns.size == 1 -> matchedPatterns.iterator().next()
                else -> DEFAULT
            }
        }

        /**
         * Gets the payment card whose name matches the given type, ignoring case
         * */
        fun fromPaymentCardType(paymentCardType: String?): PaymentCard {
            if (paymentCardType == null || paymentCardType.isEmpty()) {
                return DEFAULT
            }
            paymentCard.values.forEach {
                // The match ignores case, so "visa" gives VISA and "default" gives DEFAULT.
                if (it.cardName.equals(paymentCardType, true)) {
                    return it
                }
            }
            return DEFAULT
        }
    }
}

/*
 * Parses card expiry text into a Date and checks card numbers with the Luhn checksum, using
 * stateless companion functions; getDate relies on getDateFormat to pick a pattern from the digit
 * count.
 */
package co.tallato.add_payment_card.Helper

import co.tallato.widgets.util.digitsOnly
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class CreditCardHelper {
    companion object {
        fun getDate(dateString: String): Date? {
            val numericString = dateString.digitsOnly
            var date: Date? = null
            // Only 4 or 6 digits get a format; any other count returns null, and so does a
            // ParseException, since non-lenient parsing rejects a month such as 13.
            getDateFormat(numericString.length)?.let {
                try {
                    it.isLenient = false
                    date = it.parse(numericString)
                } catch (ignore: ParseException) {
                }
            }
            return date
        }

        fun getDateFormat(length: Int): SimpleDateFormat? = when (length) {
            4    -> SimpleDateFormat("MMyy")
            6    -> SimpleDateFormat("MMyyyy")
            else -> null
        }

        fun passesLuhnChecksum(number: String): Boolean {
            var reflipDigit = true

            // Reversed so the walk starts at the rightmost digit.
            val mutableCardNumber = StringBuilder(number).reversed().toString()
            // Row 0: digit as is, row 1: digit doubled with its digits summed
            val reverseTable = arrayOf(
                    intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9),
                    intArrayOf(0, 2, 4, 6, 8, 1, 3, 5, 7, 9)
            )
            var totalSum = 0
            mutableCardNumber.forEachIndexed { index: Int, char: Char ->
                val digit = char.toInt()
                if (!digit.toChar().isDigit()) return false
                // The flag flips before use, so the rightmost digit reads row 0 and every second
                // digit reads row 1; for 18, reversed to 81, 8 adds 8 and 1 adds 2, total 10,
                // which passes.
                reflipDigit = !reflipDigit
                val digitValue = digit.minus(48)
                totalSum += reverseTable[if (reflipDigit) 1 else 0][digitValue]
            }
            // An empty string sums to 0 and passes.
            return totalSum.rem(10) == 0

        }
    }
}

/*
 * Plain checks of PaymentCard's brand lookup, both by card number and by type name. They also
 * cover CreditCardHelper's Luhn checksum and its parsing of expiry strings into dates.
 */
package co.tallato.add_payment_card

import co.tallato.add_payment_card.Helper.CreditCardHelper
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Card brand, Luhn and expiry helpers. */
@RunWith(RobolectricTestRunner::class)
class PaymentCardTest {

    @Test
    fun brandFromNumberNeedsExactlyOneMatchingPattern() {
        // Each number maps to the brand it should resolve to. A spaced Visa number and the
        // two-digit prefix "37" are included, and "37" already resolves to American Express.
        val numbers = mapOf(
            "378282246310005" to PaymentCard.AMERICAN_EXPRESS,
            "30569309025904" to PaymentCard.DINERS_CLUB,
            "6011111111111117" to PaymentCard.DISCOVER,
            "6200000000000005" to PaymentCard.UNION_PAY,
            "6759649826438453" to PaymentCard.MAESTRO,
            "3530111333300000" to PaymentCard.JCB,
            "5555555555554444" to PaymentCard.MASTERCARD,
            "2223003122003222" to PaymentCard.MASTERCARD,
            "4111 1111 1111 1111" to PaymentCard.VISA,
            "37" to PaymentCard.AMERICAN_EXPRESS
        )
        // The number is the assertion message, so a failure names the input that failed.
        numbers.forEach { (number, brand) -> assertEquals(number, brand, PaymentCard.fromPaymentCardNumber(number)) }
        // No brand matches: empty, unknown prefix, a dash, UnionPay/Maestro before their full length.
        listOf("", "9999999999999999", "4111-1111", "62000", "6759").forEach {
            assertEquals(it, PaymentCard.DEFAULT, PaymentCard.fromPaymentCardNumber(it))
        }
    }

    @Test
    fun brandFromTypeIgnoresCase() {
        // Type names are matched without regard to case; an unknown name or null gives DEFAULT.
        assertEquals(PaymentCard.VISA, PaymentCard.fromPaymentCardType("visa"))
        assertEquals(PaymentCard.AMERICAN_EXPRESS, PaymentCard.fromPaymentCardType("AMERICAN EXPRESS"))
        assertEquals(PaymentCard.MASTERCARD, PaymentCard.fromPaymentCardType("Mastercard"))
        assertEquals(PaymentCard.DEFAULT, PaymentCard.fromPaymentCardType("Carte Blanche"))
        assertEquals(PaymentCard.DEFAULT, PaymentCard.fromPaymentCardType(null))
    }

    @Test
    fun luhnChecksumAndExpiryDate() {
        assertTrue(CreditCardHelper.passesLuhnChecksum("4111111111111111"))
        // Worked sum for this number: from the right, double every second digit and add the digits
        // of each product. That gives 3+2+7+7+9+6+7+4+9+9+7 = 70, a multiple of 10.
        assertTrue(CreditCardHelper.passesLuhnChecksum("79927398713"))
        // The same sum for 4111111111111111 is 30, so changing its last digit to 2 gives 31, which
        // fails.
        assertFalse(CreditCardHelper.passesLuhnChecksum("4111111111111112"))
        // Dashes are not digits, so the formatted number fails.
        assertFalse(CreditCardHelper.passesLuhnChecksum("4111-1111-1111-1111"))

        // A two-digit year, "27", reads as 2027, and the month is parsed from the part before the
        // slash.
        val date = Calendar.getInstance().apply { time = CreditCardHelper.getDate("07/27")!! }
        assertEquals(Calendar.JULY, date.get(Calendar.MONTH))
        assertEquals(2027, date.get(Calendar.YEAR))
        // A four-digit year is accepted as well.
        assertEquals(2031, Calendar.getInstance().apply { time = CreditCardHelper.getDate("12/2031")!! }.get(Calendar.YEAR))
        // A month of 13, and strings with single-digit parts, both give null.
        assertNull(CreditCardHelper.getDate("13/27"))
        assertNull(CreditCardHelper.getDate("7/2"))
    }
}

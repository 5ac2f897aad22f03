/*
 * Checks AmountValidator as an InputFilter by simulating text typed at the end of a field. An
 * accepted edit gives back the typed text, and a refused edit gives back an empty string.
 */
package co.tallato.shopping_cart

import android.text.SpannedString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The amount input filter keeps the field's number within the bounds. */
@RunWith(RobolectricTestRunner::class)
class AmountValidatorTest {

    /**
     * Passes the field as dest with dstart and dend at its end, so each case appends typed to
     * field. For example, field 10 and typed 1 give 101.
     */
    private fun edit(validator: AmountValidator, field: String, typed: String): CharSequence =
        validator.filter(typed, 0, typed.length, SpannedString(field), field.length, field.length)

    @Test
    fun acceptsEditsInRangeAndRefusesOthers() {
        val validator = AmountValidator(5, 100)
        // With bounds 5 and 100, 50 is in range. The test expects $100 to be read as 100, which is
        // the upper bound, and 7 is in range.
        assertEquals("0", edit(validator, "5", "0"))
        assertEquals("0", edit(validator, "$10", "0"))
        assertEquals("7", edit(validator, "", "7"))

        // Refused cases: 101 is above 100, and 3 is below 5. 999999999999 is far above the bounds
        // and also past the range of an Int.
        assertEquals("", edit(validator, "10", "1"))
        assertEquals("", edit(validator, "", "3"))
        assertEquals("", edit(validator, "99999999999", "9"))
        // Bounds given the other way round work the same.
        assertEquals("", edit(AmountValidator(100, 5), "10", "1"))
        assertEquals("0", edit(AmountValidator(100, 5), "1", "0"))
    }
}

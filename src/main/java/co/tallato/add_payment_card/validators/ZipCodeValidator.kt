package co.tallato.add_payment_card.validators

/**
 * A zip or postal code of minLength to maxLength letters, digits, spaces or dashes.
 */
class ZipCodeValidator(private val maxLength: Int, private val minLength: Int) : TextValidator() {

    override fun hasFullLengthText() = text.trim().length >= minLength

    override fun isTextValid() = text.trim().length in minLength..maxLength && text.trim().matches(Regex("[A-Za-z0-9 -]+"))
}

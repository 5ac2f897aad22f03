package co.tallato.add_payment_card.validators

/**
 * A required free-text field: valid once it holds something other than blanks.
 */
class EmptyValidator : TextValidator() {
    override fun hasFullLengthText() = text.isNotBlank()

    override fun isTextValid() = text.isNotBlank()
}

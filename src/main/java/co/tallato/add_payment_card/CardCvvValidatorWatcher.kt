/*
 * Re-runs the fragment's CVV validation with false after every edit to the CVV field.
 */
package co.tallato.add_payment_card

import android.text.Editable

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.FragmentPaymentCardBinding

class CardCvvValidatorWatcher(
        private val binding: FragmentPaymentCardBinding,
        private val fragment: AddPaymentCardFragment
) : TextWatcherHelper() {

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)

        val editText = binding.editTextCVV
        // The identity check skips edits whose Editable is not the CVV field's own text.
        if (editText != null && s === editText.text) {
            fragment.cardCVVValidationListener(false)
        }
    }
}

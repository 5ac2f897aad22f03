/*
 * Re-runs the fragment's first-name validation with false after every edit to the first-name
 * field.
 */
package co.tallato.add_payment_card

import android.text.Editable

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.FragmentPaymentCardBinding

class FirstNameValidatorWatcher(
        private val binding: FragmentPaymentCardBinding,
        private val fragment: AddPaymentCardFragment
) : TextWatcherHelper() {

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)

        val editText = binding.editTextFirstName
        // The identity check skips edits whose Editable is not the first-name field's own text.
        if (editText != null && s === editText.text) {
            fragment.initFirstNameListener(false)
        }
    }

}

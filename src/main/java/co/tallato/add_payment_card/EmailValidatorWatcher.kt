/*
 * Re-runs the fragment's email validation with false after every edit to the email field.
 */
package co.tallato.add_payment_card

import android.text.Editable

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.FragmentPaymentCardBinding

class EmailValidatorWatcher(
        private val binding: FragmentPaymentCardBinding,
        private val fragment: AddPaymentCardFragment
) : TextWatcherHelper() {

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)

        val editText = binding.editTextEmail
        // The identity check skips edits whose Editable is not the email field's own text.
        if (editText != null && s === editText.text) {
            fragment.initEmailListener(false)
        }
    }

}

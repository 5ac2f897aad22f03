/*
 * Re-runs the fragment's last-name validation with false after every edit to the last-name field.
 */
package co.tallato.add_payment_card

import android.text.Editable

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.FragmentPaymentCardBinding

class LastNameValidatorWatcher(
        private val binding: FragmentPaymentCardBinding,
        private val fragment: AddPaymentCardFragment
) : TextWatcherHelper() {

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)

        val editText = binding.editTextLastName
        // The identity check skips edits whose Editable is not the last-name field's own text.
        if (editText != null && s === editText.text) {
            fragment.initLastNameListener(false)
        }
    }

}

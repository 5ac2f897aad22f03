/*
 * Re-runs the fragment's zip or postal validation with false after every edit to editTextZipCode.
 */
package co.tallato.add_payment_card

import android.text.Editable

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.FragmentPaymentCardBinding

class ZipPostalValidatorWatcher(
        private val binding: FragmentPaymentCardBinding,
        private val fragment: AddPaymentCardFragment
) : TextWatcherHelper() {

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)

        val editText = binding.editTextZipCode
        // The identity check skips edits whose Editable is not the zip code field's own text.
        if (editText != null && s === editText.text) {
            fragment.initZipPostalListener(false)
        }
    }

}

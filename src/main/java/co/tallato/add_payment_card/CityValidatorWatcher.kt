/*
 * Re-runs the fragment's city validation with false after every edit to the city field.
 */
package co.tallato.add_payment_card

import android.text.Editable

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.FragmentPaymentCardBinding

class CityValidatorWatcher(
        private val binding: FragmentPaymentCardBinding,
        private val fragment: AddPaymentCardFragment
) : TextWatcherHelper() {

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)

        val editText = binding.editTextCity
        // The identity check skips edits whose Editable is not the city field's own text.
        if (editText != null && s === editText.text) {
            fragment.initCityListener(false)
        }
    }

}

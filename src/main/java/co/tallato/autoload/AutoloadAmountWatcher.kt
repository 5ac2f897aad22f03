/*
 * Mirrors the amount field into the remaining field. Each typed change is reformatted with the
 * currency symbol, and its difference from the fragment's totalAmount goes to the other field.
 */
package co.tallato.autoload

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.AutoloadPaymentBinding

class AutoloadAmountWatcher(
    private val binding: AutoloadPaymentBinding,
    private val fragment: AutoloadFragment
) : TextWatcherHelper() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            if (s != null && s.isNotEmpty()) {
                // Detached while rewriting, since setText would otherwise call this method again
                // and loop.
                binding.amountEditText.removeTextChangedListener(this)
                // Strips symbols and separators, so "$12.50" becomes 1250; no digits or Int
                // overflow makes toInt throw.
                val value = s.toString()
                    .replace("[$,.]".toRegex(), "")
                    .replace("[^\\d]".toRegex(), "").toInt()
                val mirror = fragment.totalAmount - value
                val amountString = fragment.confHelper
                    .getConfigurationPurchaseOptionsCurrencySymbol(value)
                val mirrorAmountString = fragment.confHelper
                    .getConfigurationPurchaseOptionsCurrencySymbol(mirror)

                binding.amountEditText.setText(amountString)
                binding.remainingAmountEditText.setText(mirrorAmountString)

                binding.amountEditText.setSelection(amountString.length)
                binding.remainingAmountEditText.setSelection(mirrorAmountString.length)
                binding.amountEditText.addTextChangedListener(this)
                fragment.validateSaveAutoloadButton()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Removing first leaves the watcher attached exactly once, wherever the failure
            // happened.
            binding.amountEditText.removeTextChangedListener(this)
            binding.amountEditText.addTextChangedListener(this)
        }
    }
}

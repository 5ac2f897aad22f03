/*
 * Does the reverse of AutoloadAmountWatcher. Text typed into the remaining field is reformatted in
 * place, and totalAmount minus it goes to the amount field; then the save button is revalidated.
 */
package co.tallato.autoload

import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.databinding.AutoloadPaymentBinding

class AutoloadMirrorAmountWatcher(
    private val binding: AutoloadPaymentBinding,
    private val fragment: AutoloadFragment
) : TextWatcherHelper() {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            // Empty text is ignored, leaving the amount field unchanged.
            if (s != null && s.isNotEmpty()) {
                binding.remainingAmountEditText.removeTextChangedListener(this)
                val value = s.toString()
                    .replace("[$,.]".toRegex(), "")
                    .replace("[^\\d]".toRegex(), "").toInt()
                // For totalAmount 5000 and remaining 1250, the amount field shows 3750 in the
                // formatted currency.
                val mirror = fragment.totalAmount - value
                val amountString = fragment.confHelper
                    .getConfigurationPurchaseOptionsCurrencySymbol(value)
                val mirrorAmountString = fragment.confHelper
                    .getConfigurationPurchaseOptionsCurrencySymbol(mirror)

                binding.remainingAmountEditText.setText(amountString)
                binding.remainingAmountEditText.setSelection(amountString.length)
                binding.amountEditText.setText(mirrorAmountString)
                binding.amountEditText.setSelection(mirrorAmountString.length)
                binding.remainingAmountEditText.addTextChangedListener(this)
                fragment.validateSaveAutoloadButton()
            }
        } catch (e: Exception) {
            // Removing first keeps the watcher attached only once, whether toInt failed before
            // re-adding or validation failed after it.
            binding.remainingAmountEditText.removeTextChangedListener(this)
            binding.remainingAmountEditText.addTextChangedListener(this)
            e.printStackTrace()
        }
    }
}

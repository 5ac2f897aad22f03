/*
 * Reuses the block/unblock card screen for removing a physical fare medium. getViewModel swaps in
 * the injected RemovePhysicalFareMediumViewModel, onViewCreated tints the indicator with the
 * configured error color, and failures are drawn into the screen's binding instead of a dialog.
 */
package co.tallato.manage.remove_card.physical

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.manage.block_unblock_card.BlockUnblockCardFragment
import co.tallato.manage.block_unblock_card.BlockUnblockCardViewModel
import org.ridemetro.qticketing.R

class RemovePhysicalFareMediumFragment : BlockUnblockCardFragment() {

    companion object {
        fun newInstance(): RemovePhysicalFareMediumFragment {
            return RemovePhysicalFareMediumFragment()
        }
    }

    override fun getViewModel(): BlockUnblockCardViewModel {
        // A new instance is fetched on each call, but the provider uses the factory only when no
        // view model is stored for this fragment yet, so a stored one survives recreation.
        val removePhysicalFareMediumViewModel = CustomerMobileApp
            .appComponent
            .getRemovePhysicalFareMediumViewModel()
        return ViewModelProvider(
                this,
            // Hands out the injected view model instance
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    removePhysicalFareMediumViewModel as T
            }
        ).get(RemovePhysicalFareMediumViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.indicator.backgroundTintList = ColorStateList.valueOf(confHelper.getIndicatorsError())
    }

    /**
     * The passed title and finishActivity are ignored; the fixed removal-failure title and
     * errorMsg are shown through the view model's failure configuration.
     */
    override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) =
        binding.setUiConfig(viewModelBlockUnblock.getFailedActionConfiguration(getString(R.string.fare_medium_remove_card_failure_title), errorMsg))
}

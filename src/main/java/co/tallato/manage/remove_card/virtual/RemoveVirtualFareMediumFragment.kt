/*
 * Runs the step where a virtual fare medium's passes and balance are moved off before the medium
 * is removed. It takes the fare medium from the fragment arguments and hands it to an injected
 * view model, then loads its passes. The fragment observes the view model's display state to drive
 * the empty state layout and its navigation state to launch the transfer balance or transfer pass
 * screens, or to finish the host activity. Results from those screens go back to the view model
 * through completeAction. LiveData only delivers values once the view lifecycle is started, so the
 * lateinit launchers set at the end of onViewCreated exist before any navigation callback uses
 * them.
 */
package co.tallato.manage.remove_card.virtual

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentRemoveVirtualFaremediumBinding
import co.tallato.manage.transfer_pass.TransferPassActivity
import co.tallato.transfer_balance.TransferBalanceActivity
import org.ridemetro.qticketing.R

class RemoveVirtualFareMediumFragment : BaseMvvmFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = RemoveVirtualFareMediumFragment()
    }

    lateinit var binding: FragmentRemoveVirtualFaremediumBinding
    lateinit var viewModel: RemoveVirtualFareMediumViewModel

    /**
     * Both launchers are assigned in onViewCreated, and reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var transferPassActivityHandler: ActivityResultLauncher<Intent>
    lateinit var transferBalanceActivityHandler: ActivityResultLauncher<Intent>

    private fun startTransferBalanceActivity() {
        // If the view model holds no fare medium, for example because the arguments lacked
        // "fare_media", nothing is launched.
        val fareMedium = viewModel.getFareMedium() ?: return
        val intent = Intent(activity, TransferBalanceActivity::class.java).apply {
            // The balance screen receives the whole parcelable fare medium, while the pass screen
            // below receives only its uuid.
            putExtra("fare_media", fareMedium)
            putExtra("title", getString(R.string.transfer_balance_title))
            putExtra("ForRemoveCard", true)
        }
        transferBalanceActivityHandler.launch(intent)
    }

    private fun startTransferPassActivity() {
        val fareMedium = viewModel.getFareMedium() ?: return

        val intent = Intent(activity, TransferPassActivity::class.java).apply {
            putExtra("fare_media_id", fareMedium.uuid)
            putExtra("title", getString(R.string.transfer_pass_title))
            putExtra("ForRemoveCard", true)
        }

        transferPassActivityHandler.launch(intent)
    }

    // Shows the connection error in the empty state layout; retrying reloads the passes when online.
    override fun connectionErrorDialog(
        positiveTextId: Int,
        enableNegativeAction: Boolean,
        negativeTextId: Int,
        finishOnDismiss: Boolean,
        positiveAction: () -> Unit,
        negativeAction: () -> Unit
    ) {
        binding.emptyStateLayout.showError(
            def = R.drawable.error_material,
            title = getString(R.string.connection_required),
            message = getString(R.string.connection_required_message),
            actionText = getString(R.string.popup_retry)
        ) {
            // While the device is still offline, the retry does nothing and the error stays on
            // screen.
            if (isOnline())
                viewModel.getPasses()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRemoveVirtualFaremediumBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }

    override fun onOffline() {
        super.onOffline()
        // The empty lambda goes unused, because the override above always wires its retry to
        // getPasses.
        connectionErrorDialog { }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val removeVirtualFareMediumViewModel =
            CustomerMobileApp.appComponent.removeVirtualFareMediumViewModel
        // The factory returns the injected instance for any requested class. ViewModelProvider
        // keeps one instance per fragment store, so after recreation the stored instance is reused
        // rather than the newly injected one.
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                // Hands out the injected view model instance
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    removeVirtualFareMediumViewModel as T
            }
        )[RemoveVirtualFareMediumViewModel::class.java]

        binding.viewModel = viewModel
        // Arguments may be null or may not contain the key, and in that case a null fare medium is
        // stored.
        viewModel.setFareMedium(arguments?.getParcelable("fare_media"))

        viewModel.displayState.observe(viewLifecycleOwner) {
            when (it) {
                RemoveVirtualFareMediumViewModel.DisplayState.LOADING -> {
                    binding.emptyStateLayout.showLoading(
                        R.drawable.box_material,
                        getString(R.string.loading)
                    )
                }
                RemoveVirtualFareMediumViewModel.DisplayState.CONTENT -> {
                    binding.emptyStateLayout.showContent()
                }
                // The REMOVE_CARD state shows the content and tints the third button with the
                // configured error colour.
                RemoveVirtualFareMediumViewModel.DisplayState.REMOVE_CARD -> {
                    binding.emptyStateLayout.showContent()
                    binding.thirdButton.backgroundTintList =
                        ColorStateList.valueOf(confHelper.indicatorsError)
                }
                else -> {}
            }
        }

        viewModel.navigationState.observe(viewLifecycleOwner) {
            when (it) {
                RemoveVirtualFareMediumViewModel.NavigationState.TRANSFER_BALANCE -> {
                    startTransferBalanceActivity()
                    // After launching the transfer screen, the third button returns to the accent
                    // colour, undoing the error tint set by REMOVE_CARD.
                    binding.thirdButton.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.orgAccentBackgroundColor
                        )
                    )

                }

                RemoveVirtualFareMediumViewModel.NavigationState.TRANSFER_PASS -> {
                    startTransferPassActivity()
                    binding.thirdButton.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.orgAccentBackgroundColor
                        )
                    )
                }
                // Both SUCCESS and CANCEL finish with RESULT_OK, so the calling activity cannot
                // tell them apart by result code.
                RemoveVirtualFareMediumViewModel.NavigationState.SUCCESS -> {
                    activity?.apply {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                RemoveVirtualFareMediumViewModel.NavigationState.CANCEL -> {
                    activity?.apply {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                else -> {}
            }
        }

        viewModel.cardUiConfigurationLiveData.observe(viewLifecycleOwner) {
            binding.uiConfig = it
        }

        // Only RESULT_OK is forwarded, so a cancelled transfer screen leaves the view model's
        // state unchanged. Registration happens before the fragment starts, which the activity
        // result API requires.
        transferPassActivityHandler =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) viewModel.completeAction(RemoveVirtualFareMediumViewModel.NavigationState.TRANSFER_PASS)
            }

        transferBalanceActivityHandler =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) viewModel.completeAction(RemoveVirtualFareMediumViewModel.NavigationState.TRANSFER_BALANCE)
            }

        // Null error values are skipped, and every non-null value goes to the base class's
        // handleError.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { e -> e?.let { error -> handleError(error) } }

        // Loading the passes last means all observers and launchers are already in place when the
        // view model starts emitting states.
        viewModel.getPasses()

    }

    // Shows errors in the empty state layout instead of a dialog; acknowledging finishes with RESULT_OK.
    override fun showDefaultErrorDialog(
        title: String?,
        errorMsg: String?,
        finishActivity: Boolean
    ) {
        binding.emptyStateLayout.showError(
            def = R.drawable.error_material,
            title = title,
            message = errorMsg,
            actionText = getString(R.string.ok)
        ) {
            // Acknowledging any error ends the flow with RESULT_OK, the same result code as a
            // successful removal.
            activity?.apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }


}

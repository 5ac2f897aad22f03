/*
 * Drives a card action screen from a BlockUnblockCardViewModel. It observes the view model's UI
 * configuration, loading flag, success flag, errors and navigation, and forwards the three button
 * taps to it. The card comes from the fragment arguments, which the hosting activity fills with
 * its intent extras. The view binding exists only between onCreateView and onDestroyView.
 */
package co.tallato.manage.block_unblock_card

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentCardActionBinding
import co.tallato.domain.model.common.Navigate
import co.tallato.domain.model.fare_medium.FareMedium
import org.ridemetro.qticketing.R

/**
 * Blocks or unblocks the card of the "fare_media" argument after a confirmation; the remove-card
 * screen reuses it with its own view model. Closes with RESULT_OK once the card has changed.
 */
open class BlockUnblockCardFragment : BaseMvvmFragment() {

    private var _binding: FragmentCardActionBinding? = null
    /**
     * Reading this throws outside that window. The observers below are tied to viewLifecycleOwner,
     * so they are removed before the binding is cleared.
     */
    val binding get() = _binding!!

    lateinit var viewModelBlockUnblock: BlockUnblockCardViewModel

    companion object {
        fun newInstance() = BlockUnblockCardFragment()
    }

    /**
     * This method is open so that a subclass can supply its own view model. The default is scoped
     * to this fragment through ViewModelProvider(this).
     */
    open fun getViewModel(): BlockUnblockCardViewModel =
        ViewModelProvider(this).get(BlockUnblockCardViewModel::class.java)

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCardActionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModelBlockUnblock = getViewModel()
        viewModelBlockUnblock.cardUiConfigurationLiveData.observe(viewLifecycleOwner) { binding.setUiConfig(it) }
        viewModelBlockUnblock.isLoading.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModelBlockUnblock.isStateUpdateSuccessful.observe(viewLifecycleOwner) { success ->
            val config = viewModelBlockUnblock.cardUiConfigurationLiveData.value
            // The success layout needs the configuration, so a success that arrives with no
            // configuration set changes nothing on screen.
            if (success && config != null) {
                binding.imageView.setImageResource(config.successIconResource)
                binding.textView.text = config.formattedSuccessMessage
                binding.positiveButton.visibility = View.GONE
                binding.cancelButton.visibility = View.GONE
                binding.doneButton.text = config.doneButtonText
                binding.doneButton.visibility = View.VISIBLE
            }
        }
        viewModelBlockUnblock.errorLiveData.observe(viewLifecycleOwner) { error -> error?.let { handleError(it) } }
        viewModelBlockUnblock.navigationLiveData.observe(viewLifecycleOwner) { navigate ->
            if (navigate is Navigate.FinishActivity) {
                // A successful change reports RESULT_OK whatever result the navigate event
                // carries, so the card list reloads on return; otherwise the event's own result is
                // passed on.
                val changed = viewModelBlockUnblock.isStateUpdateSuccessful.value == true
                activity?.setResult(if (changed) Activity.RESULT_OK else navigate.result)
                activity?.finish()
            }
        }
        binding.positiveButton.setOnClickListener { viewModelBlockUnblock.updateCardState() }
        binding.cancelButton.setOnClickListener { viewModelBlockUnblock.onCancelClick() }
        binding.doneButton.setOnClickListener { viewModelBlockUnblock.onDoneClick() }
        // The card is set only when empty, so that a view model retained across a view recreation
        // keeps the card it already has.
        if (viewModelBlockUnblock.fareMedium == null) {
            viewModelBlockUnblock.fareMedium = arguments?.getParcelable<FareMedium>("fare_media")
        }
    }

    /** A failed change is shown on the screen, with only a way back. */
    override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) =
        binding.setUiConfig(viewModelBlockUnblock.getFailedActionConfiguration(getString(R.string.popup_error), errorMsg))
}

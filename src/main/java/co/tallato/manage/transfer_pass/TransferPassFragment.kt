/*
 * Runs a pass transfer between two of the user's cards on top of TransferPassViewModel. When no
 * card list is loaded yet, the fragment requests one. The observer then picks the source card,
 * from the intent extra or else the first card, and that choice fetches the card's passes. The
 * passes the user checks live only in this fragment's selectedPasses set, and that set decides
 * whether the to-card button is enabled. A card dialog that excludes the source card starts the
 * transfer, and the view model's LiveData switch the two empty-state layouts between loading,
 * error and success.
 */
package co.tallato.manage.transfer_pass

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentPassSelectionBinding
import co.tallato.databinding.WalletTransferItemBinding
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.fares.Fare
import org.ridemetro.qticketing.R

/**
 * Moves passes from one of the user's cards (the "fare_media_id" extra holds its uuid) to another:
 * pick the passes, then the card they go to. Answers RESULT_OK once they have moved.
 */
class TransferPassFragment : BaseMvvmFragment() {

    companion object {
        fun newInstance() = TransferPassFragment()
    }

    /**
     * Set in onCreateView and read by every observer and by PassAdapter, so none of these may run
     * before the view exists.
     */
    private lateinit var binding: FragmentPassSelectionBinding
    private lateinit var viewModel: TransferPassViewModel
    /**
     * Holds the passes checked in the current list. PassAdapter toggles entries and reads them
     * when binding rows, and the passList observer clears the set on each new list, so a selection
     * never carries over to another card's passes.
     */
    private val selectedPasses = mutableSetOf<Fare>()

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory returns this one injected instance. ViewModelProvider only calls create when
        // the fragment's store has no TransferPassViewModel yet, so a recreated fragment keeps the
        // existing one.
        val transferPassViewModel = CustomerMobileApp.appComponent.getTransferPassViewModel()
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = transferPassViewModel as T
        })[TransferPassViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPassSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.passListRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.changeButton.setOnClickListener {
            // Until the card list has loaded its value is null, and orEmpty turns it into an empty
            // dialog.
            chooseCard(viewModel.fareMediumListLiveData.value.orEmpty()) { selectFromCard(it) }
        }
        binding.selectToCardButton.isEnabled = false
        binding.selectToCardButton.setOnClickListener {
            val from = viewModel.selectedFareMedium.value
            // The source card is filtered out by uuid, so passes can't be sent to the card they
            // are already on. A copy of the selection is handed over, so later taps can't change
            // the set given to transferPass.
            chooseCard(viewModel.fareMediumListLiveData.value.orEmpty().filter { it.uuid != from?.uuid }) {
                viewModel.transferPass(it, selectedPasses.toMutableSet())
            }
        }

        viewModel.displayState.observe(viewLifecycleOwner) {
            when (it) {
                // Fetching cards and transferring cover the whole screen. Fetching passes covers
                // only the inner layout, so the source-card row stays visible.
                TransferPassViewModel.DisplayState.FETCHING_FARE_MEDIUMS, TransferPassViewModel.DisplayState.TRANSFERRING_PASSES ->
                    binding.emptyStateLayout.showLoading(R.drawable.tickets_material, getString(R.string.loading))
                TransferPassViewModel.DisplayState.FETCHING_PASSES ->
                    binding.innerEmptyStateLayout.showLoading(R.drawable.tickets_material, getString(R.string.loading))
                else -> binding.emptyStateLayout.showContent()
            }
        }
        viewModel.fareMediumListLiveData.observe(viewLifecycleOwner) { fareMedia ->
            if (fareMedia.size < 2) {
                binding.emptyStateLayout.showError(R.drawable.error_material, getString(R.string.popup_error),
                    getString(R.string.transfer_pass_one_faremedium_error), getString(R.string.use_tickets_go_back)) {
                    activity?.run {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            } else {
                binding.emptyStateLayout.showContent()
                val current = viewModel.selectedFareMedium.value
                // After recreation the view model still holds the chosen card, so only its label
                // is restored and its passes are not fetched again.
                if (current != null) {
                    binding.fromCardTextView.text = getString(
                        R.string.transfer_balance_fare_medium_name_display_format,
                        current.nickname, current.printedCardNumber
                    )
                } else {
                    val uuid = activity?.intent?.getStringExtra("fare_media_id")
                    // An absent extra or an unmatched uuid falls back to the first card. first()
                    // cannot throw here because this branch has at least two cards.
                    selectFromCard(fareMedia.firstOrNull { it.uuid == uuid } ?: fareMedia.first())
                }
            }
        }
        viewModel.passList.observe(viewLifecycleOwner) { passes ->
            selectedPasses.clear()
            binding.selectToCardButton.isEnabled = false
            // A fresh adapter per list; every row starts unchecked because the selection was just
            // cleared.
            binding.passListRecyclerView.adapter = PassAdapter(passes)
            if (passes.isEmpty()) {
                binding.innerEmptyStateLayout.showEmpty(R.drawable.tickets_material, getString(R.string.transfer_pass_no_passes))
            } else {
                binding.innerEmptyStateLayout.showContent()
            }
        }
        // Any emitted value counts as success, and the value itself is never read.
        viewModel.transferPassStatus.observe(viewLifecycleOwner) {
            binding.emptyStateLayout.showSuccess(R.drawable.check_material, getString(R.string.success),
                getString(R.string.transfer_pass_success), getString(R.string.fare_medium_card_action_done)) {
                activity?.run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { it?.let { error -> handleError(error) } }

        // Loads only the first time. After a configuration change the observer above receives the
        // list the view model already holds.
        if (viewModel.fareMediumListLiveData.value == null) viewModel.getFareMediums()
    }

    private fun selectFromCard(fareMedium: FareMedium) {
        binding.fromCardTextView.text = getString(
            R.string.transfer_balance_fare_medium_name_display_format,
            fareMedium.nickname, fareMedium.printedCardNumber
        )
        // The card is stored in the view model before getPasses is called. The to-card dialog also
        // reads this value to exclude the source card.
        viewModel.selectedFareMedium.value = fareMedium
        viewModel.getPasses()
    }

    /** A list of the cards, one WalletTransferItem row each; the tapped one goes to [onChosen]. */
    private fun chooseCard(fareMedia: List<FareMedium>, onChosen: (FareMedium) -> Unit) {
        val adapter = object : BaseAdapter() {
            override fun getCount() = fareMedia.size
            override fun getItem(position: Int) = fareMedia[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = WalletTransferItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val fareMedium = fareMedia[position]
                row.textViewNickName.text = fareMedium.nickname
                row.textViewWalletType.text = getString(
                    if (fareMedium.type == 220) R.string.fare_medium_type_virtual else R.string.fare_medium_type_physical
                )
                // A null stored value is shown as 0.
                row.textViewBalance.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(fareMedium.storedValue ?: 0)
                return row.root
            }
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.transfer_pass_select_card)
            .setAdapter(adapter) { _, which -> onChosen(fareMedia[which]) }
            .show()
    }

    private inner class PassAdapter(private val passes: List<Fare>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)
        ) {}

        override fun getItemCount() = passes.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pass = passes[position]
            // android.R.layout.simple_list_item_multiple_choice inflates to a CheckedTextView, so
            // the cast matches the view created in onCreateViewHolder.
            val row = holder.itemView as CheckedTextView
            row.text = pass.name
            row.isChecked = pass in selectedPasses
            row.setOnClickListener {
                // remove returns false when the pass was not selected, so each tap toggles it.
                // Membership depends on Fare's equals.
                if (!selectedPasses.remove(pass)) selectedPasses.add(pass)
                row.isChecked = pass in selectedPasses
                // The to-card button is enabled only while at least one pass is checked.
                binding.selectToCardButton.isEnabled = selectedPasses.isNotEmpty()
            }
        }
    }
}

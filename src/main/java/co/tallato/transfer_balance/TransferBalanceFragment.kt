/*
 * Lets the user move balance from one fare medium to another: pick a source card, pick a different
 * target card, type an amount and submit it to TransferBalanceViewModel. Choosing the source
 * resets the target name, amount and new-balance fields. Choosing the target enables the amount
 * field. A TextWatcher reformats and clamps each edit, and updateNewCardBalance checks the result
 * against viewModel.maxCardLimit to set the error text and the transfer button. ViewModel results
 * arrive through the LiveData observers registered in setupObservers, which swap emptyStateLayout
 * between loading, content, error and success. Both card pickers share popupWindow and the
 * popupShowing flag, which canGoBack reads so that Back first closes an open picker.
 */
package co.tallato.transfer_balance

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentTransferBalanceBinding
import co.tallato.databinding.VirtualCardSelectionDialogBinding
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.transfer_virtual_card.FareMediumSelectionAdapter
import co.tallato.widgets.NoPaddingArrayAdapter
import co.tallato.widgets.util.postDelay
import co.tallato.widgets.util.requestAccessibilityFocus
import org.ridemetro.qticketing.R

class TransferBalanceFragment : BaseMvvmFragment() {

    private lateinit var binding: FragmentTransferBalanceBinding

    private lateinit var viewModel: TransferBalanceViewModel

    /**
     * The picker most recently opened by showSelectionPopUp, kept so canGoBack can dismiss it;
     * each new picker replaces it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Blocks a second picker while one is open. It is set after showAsDropDown and cleared when a
     * row is chosen (after the 200 ms delay) or by canGoBack.
     */
    private var popupShowing = false

    /**
     * Only changes the back-button label on the error screens.
     */
    private var removeCardMode: Boolean = false

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory hands the injected instance to ViewModelProvider, and create is only called
        // when the store has none. After recreation the stored instance is returned, and the
        // freshly injected one goes unused.
        val viewModel = CustomerMobileApp.appComponent.getTransferBalanceViewModel()
        this.viewModel =
            ViewModelProvider(this, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
            }).get(
                TransferBalanceViewModel::class.java
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every other method uses binding, so none of them may run before this assignment.
        binding = FragmentTransferBalanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing activity or a missing extra both give false.
        removeCardMode = activity?.intent?.getBooleanExtra("ForRemoveCard", false) ?: false

        binding.tvFromCardName.setOnClickListener {
            showFromCardSelectionPopup()
        }

        binding.selectFromCard.setOnClickListener {
            showFromCardSelectionPopup()
        }

        binding.tvToCardName.setOnClickListener {
            showToCardSelectionPopup()
        }
        binding.selectToCard.setOnClickListener {
            showToCardSelectionPopup()
        }

        // This starts as the "select a card" hint. onToCardSelected replaces it with the chosen
        // card's name.
        binding.tvToCardName.contentDescription =
            getString(R.string.transfer_balance_select_card_to_transfer_voonly)

        binding.tvSelectedTransferAmount.setText(
            confHelper.getConfigurationPurchaseOptionsCurrencySymbol(0)
        )

        binding.tvSelectedTransferAmount.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.android_default_text_color
            )
        )

        // Rewrites the amount field after each edit: it keeps only the digits, clamps them to the
        // source balance, formats the value with the currency helper and recolours the text.
        binding.tvSelectedTransferAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // The watcher is detached while setText runs below, so the rewrite does not
                    // re-enter onTextChanged. It is attached again at the end.
                    binding.tvSelectedTransferAmount.removeTextChangedListener(this)
                    // Everything except digits is dropped, so the currency text is discarded
                    // before parsing; for example "12a3" becomes "123".
                    val cleanString = s.toString().replace(Regex("\\D"), "")
                    if (cleanString.isNotBlank()) {
                        // Digit strings too long for a Long fall back to Int.MAX_VALUE, and larger
                        // Long values are capped there. The clamp below then limits the amount to
                        // the source balance, so with a balance of 500 a typed 800 becomes 500.
                        var amount = cleanString.toLongOrNull()
                            ?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt() ?: Int.MAX_VALUE
                        if (fromCardMedium != null) {
                            amount =
                                if (amount > getCardBalance(fromCardMedium!!)) getCardBalance(
                                    fromCardMedium!!
                                ) else amount
                        } else {
                            // Without a source card, any typed amount becomes zero.
                            amount = 0
                        }

                        // This only reflects amount > 0. updateNewCardBalance below can disable
                        // the button again if the target would go over the limit.
                        binding.btnTransfer.isEnabled = amount > 0
                        if (amount > 0) {
                            binding.tvSelectedTransferAmount.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.orgCollectionPrimaryTextColor
                                )
                            )
                        } else {
                            binding.tvSelectedTransferAmount.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.android_default_text_color
                                )
                            )
                        }

                        val formattedAmount =
                            confHelper.getConfigurationPurchaseOptionsCurrencySymbol(amount)
                        binding.tvSelectedTransferAmount.setText(formattedAmount)

                        // Puts the cursor at the end so the next typed digit is appended.
                        binding.tvSelectedTransferAmount.setSelection(formattedAmount.length)
                        toCardMedium?.let {
                            updateNewCardBalance(amount, it)
                        }

                    }

                    binding.tvSelectedTransferAmount.addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Returns quietly if either card is unset or the field holds no parsable integer. The
        // amount sent is the value the watcher already clamped.
        binding.btnTransfer.setOnClickListener {
            if (isOnline()) {
                val fromCard = fromCardMedium ?: return@setOnClickListener
                val toCard = toCardMedium ?: return@setOnClickListener
                val cleanString =
                    binding.tvSelectedTransferAmount.text.toString().replace(Regex("\\D"), "")
                val amount: Int = cleanString.toIntOrNull() ?: return@setOnClickListener

                val cbfStatus = getCommuterBenefitFundStatus()

                viewModel.transferBalance(fromCard.uuid, toCard.uuid, amount, cbfStatus)
            } else {
                connectionErrorDialog()
            }
        }

        // Observers are registered before the two fetches, so their results reach the observers.
        binding.emptyStateLayout.showContent()
        setupObservers()

        viewModel.getFareMediums()
        viewModel.getAutoLoadConfig()

        // Both card-name views open pickers, so both are marked for accessibility services.
        markCanOpenPopup(binding.tvFromCardName)

        markCanOpenPopup(binding.tvToCardName)
    }

    private fun markCanOpenPopup(view: View) {
        // This replaces any existing accessibility delegate on the view. It reports that the view
        // can open a popup, so screen readers can announce it.
        view.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setCanOpenPopup(true)
            }
        }
    }

    /**
     * Returns true only when commuter-benefit funds are allowed and the spinner's selected item
     * has key 2, the pre-tax entry built in showChooseCardFundSelectionPopup. The cast relies on
     * that adapter, which onFromCardSelected sets whenever funds are allowed.
     */
    private fun getCommuterBenefitFundStatus(): Boolean {
        var allowCBF = false
        if (confHelper.isCommuterBenefitFundsAllowed()) {
            allowCBF = (binding.chooseCardSpinner.selectedItem as ChooseCardItem).key == 2

        }
        return allowCBF
    }

    /**
     * The source card. Transfer, the amount clamp and the target filter all read it.
     */
    internal var fromCardMedium: FareMedium? = null

    /**
     * The target card. The watcher uses it to refresh the new balance, and the success result
     * reports its fareMediumId.
     */
    internal var toCardMedium: FareMedium? = null

    /**
     * Stores the source card and resets everything that follows it: the target name, amount, new
     * balance, transfer button and fund spinner.
     */
    internal fun onFromCardSelected(fareMedium: FareMedium) {
        fromCardMedium = fareMedium

        binding.tvFromCardName.text = getString(
            R.string.transfer_balance_fare_medium_name_display_format,
            fareMedium.nickname,
            fareMedium.printedCardNumber
        )

        val cardBalance = getCardBalance(fareMedium)
        binding.tvCurrentBalInfo.text =
            confHelper.getConfigurationPurchaseOptionsCurrencySymbol(cardBalance)

        // A zero or negative balance blocks choosing a target or a fund. The error message gets
        // accessibility focus 200 ms later.
        if (cardBalance <= 0) {
            binding.cardBalanceErrorMsg.isVisible = true
            binding.tvToCardName.isEnabled = false
            binding.selectToCard.isEnabled = false
            postDelay(200) {
                binding.cardBalanceErrorMsg.requestAccessibilityFocus()
            }

            binding.chooseCardSpinner.isEnabled = false
        } else {
            binding.cardBalanceErrorMsg.isVisible = false
            binding.tvToCardName.isEnabled = true
            binding.selectToCard.isEnabled = true
            binding.chooseCardSpinner.isEnabled = true
        }

        // A null preTaxBalance is also != 0, so it shows the transferable-balance label too.
        if (fareMedium.preTaxBalance != 0) {
            binding.tvCardBalanceLabel.text =
                getString(R.string.transfer_balance_transferable_balance)
        } else {
            binding.tvCardBalanceLabel.text = getString(R.string.transfer_balance_card_balance)
        }

        // Only the target's displayed name and description are reset here; the toCardMedium field
        // keeps its value.
        binding.tvToCardName.text = ""

        binding.tvToCardName.contentDescription =
            getString(R.string.transfer_balance_select_card_to_transfer_voonly)

        binding.tvSelectedTransferAmount.setText(
            confHelper.getConfigurationPurchaseOptionsCurrencySymbol(0)
        )

        binding.tvNewCardBalanceInfo.text =
            confHelper.getConfigurationPurchaseOptionsCurrencySymbol(0)

        // Amount entry and transfer stay disabled until onToCardSelected runs.
        binding.tvSelectedTransferAmount.isEnabled = false
        binding.btnTransfer.isEnabled = false

        // The fund spinner is rebuilt on each source selection, so it shows this card's balances.
        if (confHelper.isCommuterBenefitFundsAllowed()){
            binding.tvChooseCardLabel.isVisible = true
            binding.chooseCardSpinner.isVisible = true
            showChooseCardFundSelectionPopup(fareMedium)
        }else{
            binding.tvChooseCardLabel.isVisible = false
            binding.chooseCardSpinner.isVisible = false
        }

    }

    /**
     * With commuter-benefit funds allowed, the balance is pre-tax plus post-tax, with nulls
     * counted as 0; for example 300 + 200 gives 500. Otherwise it is transferableBalance, or 0
     * when that is null. It gives both the source's clamp and the target's starting balance.
     */
    internal fun getCardBalance(fareMedium: FareMedium): Int {
        return if (confHelper.isCommuterBenefitFundsAllowed()){
            (fareMedium.preTaxBalance ?: 0) + (fareMedium.postTaxBalance ?: 0)
        }else{
            fareMedium.transferableBalance ?: 0
        }
    }

    /**
     * Stores the target, shows its name as both text and description, and enables amount entry.
     */
    internal fun onToCardSelected(fareMedium: FareMedium) {
        toCardMedium = fareMedium
        val displayName = getString(
            R.string.transfer_balance_fare_medium_name_display_format,
            fareMedium.nickname,
            fareMedium.printedCardNumber
        )
        binding.tvToCardName.apply {
            text = displayName
            contentDescription = displayName
        }

        binding.tvSelectedTransferAmount.isEnabled = true
        val stringWithCurrency = binding.tvSelectedTransferAmount.text.toString()

        val cleanString = stringWithCurrency.replace(Regex("\\D"), "")
        // An amount field with no digits counts as zero. onFromCardSelected and
        // onViewCreated reset it to a formatted zero.
        val amount = cleanString.toIntOrNull() ?: 0
        // Refreshes the projected balance using whatever amount is already in the field.
        updateNewCardBalance(amount, fareMedium)
        postDelay(200) {
            binding.valueToTransferLabel.requestAccessibilityFocus()
        }
    }

    /**
     * Does nothing if the fragment is not attached to an activity.
     */
    internal fun returnCancelResult() {
        activity?.run {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    private fun setupObservers() {
        // Both fetch and transfer states show the loading view; any other state shows the form.
        viewModel.displayLoading.observe(viewLifecycleOwner, {
            when (it) {
                TransferBalanceViewModel.DisplayState.GETTING_FARE_MEDIUM_LIST, TransferBalanceViewModel.DisplayState.TRANSFERRING_BALANCE -> {
                    binding.emptyStateLayout.showLoading(R.drawable.tickets_material, getString(R.string.loading))
                }
                else -> {
                    binding.emptyStateLayout.showContent()
                }
            }
        })

        // A null or empty list is ignored. A single card shows an error, since a transfer needs
        // two. With two or more, the card whose uuid matches the "fare_media" extra is preselected
        // as the source; if the extra is absent, each uuid is compared with null.
        viewModel.fareMediumList.observe(viewLifecycleOwner, {
            if (!it.isNullOrEmpty()) {
                if (it.size > 1) {
                    binding.emptyStateLayout.showContent()
                    val data =
                        activity?.intent?.getParcelableExtra<FareMedium>("fare_media")
                    for (item in it) {
                        if (item.uuid == data?.uuid) {
                            onFromCardSelected(item)
                            break
                        }
                    }
                } else {
                    binding.emptyStateLayout.showError(R.drawable.error_material,
                        getString(R.string.popup_error),
                        getString(R.string.transfer_balance_one_faremedium_error),
                        if (removeCardMode) getString(R.string.use_tickets_go_back)
                        else getString(R.string.transfer_balance_back_to_manage_screen),
                        { returnCancelResult() })
                }
            }
        })

        viewModel.errorLiveData.observe(viewLifecycleOwner, {
            handleError(it)
        })

        // Only true is acted on. Done returns RESULT_OK with the target's fareMediumId under
        // "fareMediumIdToFocus", then finishes the activity.
        viewModel.transferBalanceStatus.observe(viewLifecycleOwner, {
            if (it) {
                binding.emptyStateLayout.showEmpty(R.drawable.check_material,
                    getString(R.string.success),
                    getString(R.string.transfer_balance_msg_balance_transfer_success),
                    getString(R.string.fare_medium_card_action_done),
                    {
                        activity?.run {
                            val data = Intent().apply {
                                putExtra("fareMediumIdToFocus",
                                    toCardMedium?.fareMediumId)
                            }
                            setResult(Activity.RESULT_OK, data)
                        }

                        activity?.finish()
                    })
                // Asks accessibility services to announce the success screen.
                binding.emptyStateLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            }
        })
    }

    /**
     * Key 1 is the general fund, showing postTaxBalance, and key 2 is commuter benefits, showing
     * preTaxBalance. getCommuterBenefitFundStatus depends on key 2.
     */
    private fun showChooseCardFundSelectionPopup(fareMedium: FareMedium) {
        val list = ArrayList<ChooseCardItem>()
        val generalBalance =  getString(R.string.transfer_balance_general_fund, confHelper.getConfigurationPurchaseOptionsCurrencySymbol(fareMedium.postTaxBalance))
        list.add(ChooseCardItem(1, generalBalance))

        val commuterBalance =  getString(R.string.transfer_balance_commuter_benefits, confHelper.getConfigurationPurchaseOptionsCurrencySymbol(fareMedium.preTaxBalance))
        list.add(ChooseCardItem(2, commuterBalance))

        val arrayAdapter = context?.let {
            NoPaddingArrayAdapter(it, R.layout.simple_dropdown_item_multi_line, list)
        }
        binding.chooseCardSpinner.adapter = arrayAdapter

        val view = binding.chooseCardSpinner

        // Before the first layout the spinner's width is not final, so the sizing waits for the
        // next layout change. The listener removes itself, so it runs once. Either way, the
        // dropdown takes the spinner's width and the horizontal padding is removed.
        if (!(view.isLaidOut && !view.isLayoutRequested)) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    binding.chooseCardSpinner.dropDownWidth = view.width
                    binding.chooseCardSpinner.setPadding(0, view.paddingTop, 0, view.paddingBottom)
                }

            })
        } else {
            binding.chooseCardSpinner.dropDownWidth = view.width
            binding.chooseCardSpinner.setPadding(0, view.paddingTop, 0, view.paddingBottom)
        }
    }

    /**
     * Does nothing until the fare-medium list has loaded.
     */
    private fun showFromCardSelectionPopup() {
        viewModel.fareMediumList.value?.run {
            showSelectionPopUp(this, binding.underLineFromCard) {
                onFromCardSelected(it)
            }
        }
    }

    /**
     * Ignored while another picker is open. The popup's width always comes from underLineFromCard,
     * even when it is anchored under the target line.
     */
    private fun showSelectionPopUp(
        list: List<FareMedium>,
        anchor: View,
        c: (fareMedium: FareMedium) -> Unit
    ) {
        if (!popupShowing) {
            val popUp = PopupWindow(context)
            popupWindow = popUp
            val inflater = LayoutInflater.from(context)
            VirtualCardSelectionDialogBinding.inflate(inflater, null, false).also {
                it.virtualCardList.layoutManager = LinearLayoutManager(context)

                val adapter = FareMediumSelectionAdapter(list, confHelper, 1) { fareMedium ->
                    postDelay(200L) {
                        popUp.dismiss()
                        popupShowing = false
                        c(fareMedium)
                    }
                }

                it.virtualCardList.adapter = adapter
                it.root.minimumWidth = binding.underLineFromCard.width
                popUp.setBackgroundDrawable(ColorDrawable(Color.WHITE))
                popUp.elevation = 28f
                popUp.width = binding.underLineFromCard.width
                popUp.contentView = it.root
                popUp.showAsDropDown(anchor)
                popupShowing = true

                // After 500 ms the first row gets focus and a focus event for screen readers.
                // getChildAt(0) is null when the list is empty or not yet laid out, and then
                // nothing happens.
                postDelay(500L) {
                    (((it.virtualCardList.getChildAt(0))))?.let { firstItem ->
                        firstItem.requestFocus()
                        firstItem.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                }
            }
        }
    }

    /**
     * Lists every card except the source, matched by fareMediumId. With no source chosen, each id
     * is compared with null.
     */
    private fun showToCardSelectionPopup() {
        viewModel.fareMediumList.value?.let { fareMediumList ->
            val filteredList = ArrayList<FareMedium>()
            for (item in fareMediumList) {
                if (item.fareMediumId != fromCardMedium?.fareMediumId) {
                    filteredList.add(item)
                }
            }
            showSelectionPopUp(
                filteredList,
                binding.underLineToCard
            ) {
                onToCardSelected(it)
            }
        }
    }

    /**
     * Shows the target's projected balance and decides the error text and the button state. For
     * example, with a target of 4000, a transfer of 1500 and a limit of 5000, the total 5500 shows
     * the error and disables transfer, while 1000 gives 5000 and enables it. A zero transfer hides
     * the error and leaves the button unchanged.
     */
    internal fun updateNewCardBalance(valueToTransfer: Int, fareMedium: FareMedium) {
        //After card to card balance transfer compare card balance + amount to transfer amount
        val newValue = getCardBalance(fareMedium) + valueToTransfer
        binding.tvNewCardBalanceInfo.text =
            confHelper.getConfigurationPurchaseOptionsCurrencySymbol(newValue)
        if (getCardBalance(fareMedium) + valueToTransfer > viewModel.maxCardLimit) {
            binding.newBalanceErrorMsg.visibility = View.VISIBLE
            binding.btnTransfer.isEnabled = false
            binding.newBalanceErrorMsg.text =
                getString(R.string.transfer_balance_msg_card_balance_exceeds_max_value,
                    confHelper.getConfigurationPurchaseOptionsCurrencySymbol(viewModel.maxCardLimit))
            postDelay(200L) {
                binding.newBalanceErrorMsg.requestAccessibilityFocus()
            }
        } else if (valueToTransfer > 0 && newValue <= viewModel.maxCardLimit) {
            binding.btnTransfer.isEnabled = true
            binding.newBalanceErrorMsg.visibility = View.INVISIBLE
        } else {
            binding.newBalanceErrorMsg.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns false when it closed an open picker, so Back is used up. It returns true when
     * nothing was open.
     */
    fun canGoBack(): Boolean {
        return if (popupShowing) {
            popupWindow?.dismiss()
            popupShowing = false
            false
        } else {
            true
        }
    }

    /**
     * Shows the error on emptyStateLayout in place of the form. Its button cancels the activity,
     * and finishActivity is not read.
     */
    override fun showDefaultErrorDialog(
        title: String?,
        errorMsg: String?,
        finishActivity: Boolean
    ) {
        binding.emptyStateLayout.showError(R.drawable.error_material,
            title,
            errorMsg,
            if (removeCardMode) getString(R.string.use_tickets_go_back)
            else getString(R.string.transfer_balance_back_to_manage_screen),
            { returnCancelResult() })
    }

    /**
     * Every parameter is ignored: it always shows the fixed connection-required error, whose
     * button cancels the activity.
     */
    override fun connectionErrorDialog(
        positiveTextId: Int,
        enableNegativeAction: Boolean,
        negativeTextId: Int,
        finishOnDismiss: Boolean,
        positiveAction: () -> (Unit),
        negativeAction: () -> (Unit)
    ) {
        binding.emptyStateLayout.showError(R.drawable.error_material,
            getString(R.string.connection_required),
            getString(R.string.connection_required_message),
            if (removeCardMode) getString(R.string.use_tickets_go_back)
            else getString(R.string.transfer_balance_back_to_manage_screen),
            { returnCancelResult() })
    }
}

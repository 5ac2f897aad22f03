/*
 * Lets the user choose one of their virtual cards and transfer it, then finishes the host activity
 * with a result code. onCreate obtains the view model and reads transfer limits from confHelper,
 * and onViewCreated wires the selector and transfer button before observing the card list. A card
 * is selected in one of two ways: automatically, when the loaded list holds the id passed in the
 * activity intent and that card has transfers left, or from a drop-down popup. Selecting a card
 * stores its uuid, and the transfer button needs that uuid to start a transfer. The transfer
 * result replaces the screen with a success or error state, and each state's button finishes the
 * activity with RESULT_OK or RESULT_CANCELED.
 */
package co.tallato.transfer_virtual_card

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentTransferVirtualCardBinding
import co.tallato.databinding.VirtualCardSelectionDialogBinding
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.postDelay
import co.tallato.widgets.util.requestAccessibilityFocus

import javax.inject.Inject

import org.ridemetro.qticketing.R

class TransferVirtualCardFragment : BaseMvvmFragment() {

    private lateinit var viewModel: TransferVirtualCardViewModel

    /**
     * True while the popup is open. It is set after showAsDropDown and cleared by the popup's
     * dismiss listener or by canGoBack, so showCardListDialog never opens a second popup over the
     * first.
     */
    private var cardListShowing = false
    /**
     * Uuid of the chosen card. It stays null until onSelectVirtualCard runs, and the transfer
     * button shows a toast instead of transferring while it is null.
     */
    private var selectedCardUuid: String? = null

    var cardListPopup: PopupWindow? = null
    private var maxTransferCount = 0
    private var transferCountResetPeriod = 0
    /**
     * Holds the last non-empty list from the view model. showCardListDialog dereferences it with
     * !!, so the list must have loaded before the selector is tapped.
     */
    private var fareMedia: List<FareMedium>? = null
    private lateinit var binding: FragmentTransferVirtualCardBinding
    /**
     * Card id taken from the activity intent, used only to preselect that card when the list
     * arrives.
     */
    private var fareMediumId: String? = null

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment through ViewModelProvider, so it is kept
        // across configuration changes while the fragment stays alive.
        viewModel = ViewModelProvider(this, createViewModel(TransferVirtualCardViewModel::class.java))
            .get(TransferVirtualCardViewModel::class.java)
        maxTransferCount = confHelper.maxTransferCount
        transferCountResetPeriod = confHelper.transferCountResetPeriod
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTransferVirtualCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            cardListTitle.setOnClickListener { showCardListDialog() }
            numberOfTransfersCaret.setOnClickListener { showCardListDialog() }
            resultStateLayout.showContent()

            // This is read before loadVirtualCards is called, so the id is already set when the
            // first Success result is handled.
            activity?.intent?.getStringExtra("fare_media_id")?.let {
                fareMediumId = it
            }

            transferBtn.setOnClickListener {
                // The uuid is checked before connectivity: without a selection the user only gets
                // a toast, and with a selection but no network the connection error dialog opens
                // instead of a transfer.
                when {
                    selectedCardUuid != null -> {
                        if (isOnline()) {
                            transferVirtualCard()
                        } else {
                            connectionErrorDialog()
                        }
                    }
                    else -> {
                        Toast.makeText(context, getString(R.string.select_card_to_transfer), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            loadVirtualCards()
        }
    }

    private fun loadVirtualCards() {
        // The observer is bound to viewLifecycleOwner, so updates stop when the fragment's view is
        // destroyed.
        viewModel.virtualCards.observe(viewLifecycleOwner, {
            when (it) {
                is Result.Loading -> {
                    binding.resultStateLayout.showLoading(
                        R.drawable.box_material,
                        getString(R.string.loading)
                    )
                }
                is Result.Success -> {
                    binding.resultStateLayout.showContent()
                    // When data is null, content is shown but nothing is selected and no empty
                    // state appears.
                    it.data?.let { virtualCards ->
                        if (virtualCards.isNotEmpty()) {
                            fareMedia = virtualCards
                            // Every matching card is passed to onSelectVirtualCard, so if several
                            // match, the last one stays selected. A match whose
                            // remainingTransferCount is 0 is skipped, and the user must then pick
                            // a card from the list.
                            fareMediumId?.let { ele ->
                                virtualCards.forEach { virtualCard ->
                                    if (virtualCard.fareMediumId == ele && virtualCard.remainingTransferCount != 0) {
                                        onSelectVirtualCard(virtualCard)
                                    }
                                }
                            }
                        } else {
                            binding.resultStateLayout.showEmpty(
                                R.drawable.error_material,
                                getString(R.string.transfer_virtual_card_no_cards_available)
                            )
                        }
                    }
                }
                is Result.Failure -> {
                    binding.resultStateLayout.showError(R.drawable.error_material,
                        getString(R.string.popup_error),
                        when {
                            // Being offline takes priority over any server error. Otherwise the
                            // first bmError message is shown, and the generic message is used only
                            // when that list is empty.
                            !isOnline() -> getString(R.string.network_connectivity_error_message)
                            else -> when {
                                it.bmError.isNotEmpty() -> it.bmError.first().message
                                else -> getString(co.tallato.sdk.R.string.something_went_wrong)
                            }
                        },
                        getString(R.string.use_tickets_go_back),
                        {
                            sendResult(Activity.RESULT_CANCELED)
                        });
                }
            }
        })
    }

    /**
     * Records the card's uuid, enables the transfer button, and fills the title with the nickname
     * followed by a space and the printed card number. It is called both for automatic
     * preselection and from the popup adapter's callback.
     */
    private fun onSelectVirtualCard(virtualCard: FareMedium) {
        selectedCardUuid = virtualCard.uuid
        binding.run {
            transferBtn.isEnabled = true
            cardListTitle.text =
                virtualCard.nickname + " " + virtualCard.printedCardNumber
            displayCardTypeName.text = virtualCard.nickname
            cardContainer.visibility = View.VISIBLE
            cardListTitle.setTextColor(confHelper.collectionThemePrimaryTextColor)
            displayCardTypeName.setTextColor(confHelper.collectionThemePrimaryTextColor)
            context?.let {
                msgCardTransferCount.setTextColor(
                    ContextCompat.getColor(it, R.color.gray_theme_label)
                )
            }
        }
    }

    /**
     * Does nothing when the fragment is detached, because both calls go through activity?.
     */
    fun sendResult(resultCode: Int) {
        activity?.setResult(resultCode)
        activity?.finish()
    }


    /**
     * A fresh PopupWindow and adapter are built on every open, so the popup always shows the
     * current fareMedia list.
     */
    private fun showCardListDialog() {
        if (!cardListShowing) {
            activity?.let {
                val screenSize = Util.getScreenSize(it)
                binding.run {
                    msgCardTransferCount.setTextColor(confHelper.accentThemeBacgroundColor)
                    cardListPopup = PopupWindow(context)
                    val listDialogBinding = VirtualCardSelectionDialogBinding.inflate(
                        LayoutInflater.from(context), null, false
                    )
                    listDialogBinding.virtualCardList.layoutManager = LinearLayoutManager(context)
                    // The adapter receives the card list, confHelper and the value 2. Its click
                    // callback selects the card and dismisses the popup 200 ms later.
                    val cardListAdapter = FareMediumSelectionAdapter(
                        this@TransferVirtualCardFragment.fareMedia!!,
                        confHelper,
                        2
                    ) {
                        onSelectVirtualCard(it)
                        // Let the selection show briefly before closing the list
                        postDelay(200) {
                            cardListPopup!!.dismiss()
                        }
                    }
                    listDialogBinding.virtualCardList.adapter = cardListAdapter

                    // The popup and its content are sized to the selector's current width, so they
                    // line up with it under msgCardTransferCount.
                    listDialogBinding.root.minimumWidth = binding.cardListSelector.width
                    cardListPopup!!.run {
                        setBackgroundDrawable(ColorDrawable((Color.WHITE)))
                        elevation = 28f
                        width = binding.cardListSelector.width
                        // With more than three cards, the height is capped at two thirds of the
                        // screen height, for example a 1920-pixel-tall screen gives 640 × 2 =
                        // 1280. With three or fewer cards, the popup keeps its default height.
                        if (fareMedia!!.size > 3) {
                            height = (screenSize.y / 3) * 2
                        }
                        contentView = listDialogBinding.root
                        // Touching outside the popup dismisses it, and the dismiss listener then
                        // clears cardListShowing.
                        isOutsideTouchable = true

                        setOnDismissListener {
                            cardListShowing = false
                        }

                        showAsDropDown(binding.msgCardTransferCount)
                    }
                    // The flag is set only after the popup is shown. Until it is cleared, further
                    // taps on the title or caret are ignored.
                    cardListShowing = true
                    // Move accessibility focus to the first card once the list is shown
                    postDelay(1000) {
                        (listDialogBinding.virtualCardList.layoutManager as LinearLayoutManager).findViewByPosition(
                            0
                        )?.requestAccessibilityFocus()
                    }
                }
            }
        }
    }

    /**
     * Each call observes a new LiveData returned by transferVirtualCard, which drives the loading,
     * success and error states below. Nothing happens if no card is selected.
     */
    private fun transferVirtualCard() {
        selectedCardUuid?.let {
            viewModel.transferVirtualCard(it).observe(viewLifecycleOwner, { transferVirtualCardResponse ->
                when (transferVirtualCardResponse) {
                    is Result.Loading -> {
                        binding.resultStateLayout.showLoading(
                            R.drawable.tickets_material,
                            getString(R.string.loading)
                        )
                    }
                    is Result.Success -> {
                        // Success is logged with an empty message, and the done button then
                        // finishes the activity with RESULT_OK.
                        analyticsPlatformAdapter.transferVirtualCard("success", "")
                        binding.resultStateLayout.showEmpty(
                            R.drawable.check_material,
                            getString(R.string.success),
                            getString(R.string.msg_transfer_card_success),
                            getString(R.string.fare_medium_card_action_done)
                        ) {
                            sendResult(Activity.RESULT_OK)
                        }
                    }
                    is Result.Failure -> {
                        // The message is chosen the same way as for load failures, so the screen
                        // and the analytics event report the same text.
                        val errorMessage: String = when {
                            !isOnline() -> getString(R.string.network_connectivity_error_message)
                            else -> when {
                                transferVirtualCardResponse.bmError.isNotEmpty() -> transferVirtualCardResponse.bmError.first().message
                                else -> getString(co.tallato.sdk.R.string.something_went_wrong)
                            }
                        }
                        binding.resultStateLayout.showError(
                            R.drawable.error_material,
                            getString(R.string.popup_error),
                            errorMessage,
                            getString(R.string.use_tickets_go_back)
                        ) {
                            sendResult(Activity.RESULT_CANCELED)
                        }
                        analyticsPlatformAdapter.transferVirtualCard("failure", errorMessage)
                    }
                }
            })
        }
    }

    /**
     * Returns false after closing an open popup, so a back press first dismisses the list. It
     * returns true only when no popup is open.
     */
    fun canGoBack(): Boolean {
        return if (cardListShowing!!) {
            cardListPopup?.dismiss()
            cardListShowing = false
            false
        } else {
            true
        }
    }

    companion object
}

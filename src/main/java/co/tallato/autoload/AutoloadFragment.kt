/*
 * Edits the autoload of one fare medium or wallet. When the view is created, it loads the existing
 * configuration, the user's payment methods and the accepted methods, and it fills the threshold
 * and value fields from the existing autoload. Save sends an update when an autoload exists and a
 * new save when none does. The view model's LiveData feed the screen, and results and errors are
 * written to one status text. The existing autoload, the card list and totalAmount are shared
 * state, read both by the Save button's rule and by saveAutoload.
 */
package co.tallato.autoload

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.base.BaseMvvmFragment
import co.tallato.base.ViewModelFactory
import co.tallato.databinding.AutoloadPaymentBinding
import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.model.common.Display
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.sdk.post_body.Payment
import org.ridemetro.qticketing.R

/**
 * The autoload of one card (fareMediaId) or wallet: below the threshold the autoload value is
 * loaded, split over the user's first two stored cards (amount + remaining = total, kept by the
 * amount watchers). Saves a new autoload or updates the one there is, and deletes it.
 */
class AutoloadFragment : BaseMvvmFragment() {

    lateinit var viewModel: AutoloadViewModel
    var fareMediaId: String? = null
    var wallet: Wallet? = null
    /** 1 save, 2 update, 3 delete: the request in flight. */
    var requestType = 0
    /** The autoload value in cents, which the two payments share. */
    var totalAmount = 0

    /**
     * Filled from paymentLiveData; cards[0] pays the first amount, and cards[1], when there is
     * one, pays the rest.
     */
    private var cards: List<Card> = emptyList()
    /**
     * Null means Save creates a new autoload. It is set by the loaded configuration, by a save or
     * by an update, and cleared by a delete.
     */
    private var existing: Autoload? = null
    private lateinit var payment: AutoloadPaymentBinding
    private lateinit var thresholdText: EditText
    private lateinit var valueText: EditText
    private lateinit var saveButton: Button
    private lateinit var stateText: TextView

    override fun onInject() = CustomerMobileApp.component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made in onCreate so the fetches and observers in onViewCreated can use it; scoped to
        // this fragment.
        viewModel = ViewModelProvider(this, ViewModelFactory(AutoloadViewModel::class.java)).get(AutoloadViewModel::class.java)
        fareMediaId = arguments?.getString(ARG_FARE_MEDIA_ID)
        // Only the wallet id is known here, so the second field stays null.
        wallet = arguments?.getString(ARG_WALLET_ID)?.let { Wallet(it, null) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_autoload, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.autoloadTitleText).text = arguments?.getString(ARG_TITLE)
        thresholdText = view.findViewById(R.id.autoloadThresholdEditText)
        valueText = view.findViewById(R.id.autoloadValueEditText)
        saveButton = view.findViewById(R.id.autoloadSaveButton)
        stateText = view.findViewById(R.id.autoloadStateText)
        payment = AutoloadPaymentBinding.bind(view.findViewById(R.id.autoloadPaymentLayout))
        payment.amountEditText.addTextChangedListener(AutoloadAmountWatcher(payment, this))
        payment.remainingAmountEditText.addTextChangedListener(AutoloadMirrorAmountWatcher(payment, this))
        thresholdText.addTextChangedListener(object : TextWatcherHelper() {
            override fun afterTextChanged(s: Editable?) = validateSaveAutoloadButton()
        })
        valueText.addTextChangedListener(object : TextWatcherHelper() {
            override fun afterTextChanged(s: Editable?) {
                // Parsed from the raw text, so any non-digit character gives 0 and Save stays
                // disabled.
                totalAmount = s.toString().toIntOrNull() ?: 0
                // The whole value goes on the first card until the user splits it.
                payment.amountEditText.setText(totalAmount.toString())
                validateSaveAutoloadButton()
            }
        })
        saveButton.setOnClickListener { saveAutoload() }
        view.findViewById<Button>(R.id.autoloadDeleteButton).setOnClickListener { AutoloadDeleteAutoloadAction(this).invoke() }

        viewModel.paymentLiveData.observe(viewLifecycleOwner) { methods ->
            cards = methods?.cards.orEmpty()
            // A split needs a second card, so the remaining field is enabled only when there is
            // one.
            payment.remainingAmountEditText.isEnabled = cards.size > 1
            validateSaveAutoloadButton()
        }
        viewModel.fareMediumAutoloadLiveData.observe(viewLifecycleOwner) { showAutoload(it) }
        viewModel.walletAutoloadLiveData.observe(viewLifecycleOwner) { showAutoload(it?.autoload) }
        // Keeping the saved autoload in existing makes the next Save an update.
        viewModel.saveAutoloadLiveData.observe(viewLifecycleOwner) { saved -> existing = saved; stateText.setText(R.string.autoload_saved) }
        viewModel.updateAutoloadLiveData.observe(viewLifecycleOwner) { updated -> existing = updated; stateText.setText(R.string.autoload_updated) }
        viewModel.deleteAutoloadLiveData.observe(viewLifecycleOwner) { deleted ->
            if (deleted == true) {
                // Only a true answer clears it; false or null leave the current autoload as it
                // was.
                existing = null
                stateText.setText(R.string.autoload_deleted)
            }
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error -> stateText.text = error.message }
        viewModel.displayLiveData.observe(viewLifecycleOwner) { display ->
            if (display is Display.EmptyState.Error) {
                stateText.setText(display.errorTextTitle)
                // A tap on the error text retries through AutoloadRetryClickListener.
                stateText.setOnClickListener(AutoloadRetryClickListener(display, this))
            }
        }

        fetchAutoloadConfiguration()
        loadPaymentMethods()
        getAcceptedPaymentMethod()
    }

    private fun showAutoload(autoload: Autoload?) {
        // Assigned even when null, so a medium without an autoload makes Save create one.
        existing = autoload
        autoload ?: return
        thresholdText.setText(autoload.thresholdValue.toString())
        valueText.setText(autoload.autoloadValue.toString())
    }

    /**
     * Keeps only the digits, so "12.50" becomes 1250; text with no digits, or too long for an Int,
     * gives 0.
     */
    private fun cents(text: EditText) = text.text.toString().replace("[^\\d]".toRegex(), "").toIntOrNull() ?: 0

    fun validateSaveAutoloadButton() {
        // Public, so it may be called before onViewCreated has assigned the button; such a call
        // does nothing.
        if (!::saveButton.isInitialized) return
        // Save needs at least one stored card, a threshold above 0 and a value above 0.
        saveButton.isEnabled = cards.isNotEmpty() && cents(thresholdText) > 0 && totalAmount > 0
    }

    private fun saveAutoload() {
        // When offline, only the connection dialog appears and nothing is sent.
        if (!isOnline()) {
            connectionErrorDialog {}
            return
        }
        val amount = cents(payment.amountEditText)
        // cards[0] exists here, because Save is enabled only while there is a card.
        val payments = mutableListOf(Payment().apply { cardUuid = cards[0].uuid; this.amount = amount })
        // For example, a value of 2000 with 1500 typed and two cards gives 1500 on the first card
        // and 500 on the second. With one card, or with an amount not below the total, only the
        // first payment is sent.
        if (amount < totalAmount && cards.size > 1) {
            payments.add(Payment().apply { cardUuid = cards[1].uuid; this.amount = totalAmount - amount })
        }
        // Set to 2 when an autoload exists and 1 otherwise; this call never sets 3.
        requestType = if (existing != null) 2 else 1
        // The threshold is sent as digits-only cents, and the total as parsed into totalAmount.
        viewModel.saveAutoload(payments, fareMediaId, wallet?.uuid, existing != null, cents(thresholdText), totalAmount, null)
    }

    fun fetchAutoloadConfiguration() {
        // The general configuration is requested first; then the fare medium's autoload is
        // requested, or the wallet's only when there is no fareMediaId.
        viewModel.getAutoloadConfig(fareMediaId, wallet?.uuid)
        fareMediaId?.let { viewModel.getAutoloadConfigOfFareMedium(it) }
            ?: wallet?.uuid?.let { viewModel.getAutoloadConfigOfWallet(it) }
    }

    fun loadPaymentMethods() {
        viewModel.getPaymentMethod(confHelper.organizationUuid.orEmpty(), confHelper.isV2PaymentMethodsEnabled)
    }

    fun getAcceptedPaymentMethod() {
        viewModel.getAcceptedPaymentMethod()
    }

    companion object {
        private const val ARG_FARE_MEDIA_ID = "fare_media_id"
        private const val ARG_WALLET_ID = "wallet_id"
        private const val ARG_TITLE = "title"

        /**
         * Null ids are stored as null and read back as null in onCreate.
         */
        fun newInstance(fareMediaId: String?, walletId: String?, title: String) = AutoloadFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_FARE_MEDIA_ID, fareMediaId)
                putString(ARG_WALLET_ID, walletId)
                putString(ARG_TITLE, title)
            }
        }
    }
}

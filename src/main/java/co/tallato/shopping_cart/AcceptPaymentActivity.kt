/*
 * Serves as the view for AcceptPaymentPresenter. onCreate wires the buttons, then takes either the
 * load-money path or the cart path; both ask the presenter for accepted payment types and stored
 * payment methods. The presenter answers through the overridden view methods, which fill the
 * fields below and rebuild one radio group whose view ids tell a card, a wallet or another payment
 * type apart. Placing an order turns the checked id into one argument of presenter.createOrder,
 * along with the cart, topup, promo code, offer and amounts. The presenter then answers with
 * success, an error, a CVV request, a bank choice or a payment page.
 */
package co.tallato.shopping_cart

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import co.tallato.CustomerMobileApp
import co.tallato.add_payment_card.AddPaymentCardActivity
import co.tallato.base.ToolbarActivity
import co.tallato.data.cart.local.CartItemsLocalEntityStore
import co.tallato.domain.interactor.product.order.PurchaseRequestValues
import co.tallato.domain.interactor.purchase_history.OrderHistoryUseCase
import co.tallato.domain.interactor.purchase_history.OrderHistoryUseCaseValue
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.discount.DiscountData
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import co.tallato.domain.model.order.OfferServe
import co.tallato.helpers.RxEventBus
import co.tallato.incomm.SelectRetailerActivity
import co.tallato.receipt.ReceiptActivity
import co.tallato.sdk.model.common.Data
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.sdk.model.payment_methods.DotPay
import co.tallato.sdk.model.payment_methods.Incomm
import co.tallato.sdk.model.payment_methods.Issuer
import co.tallato.sdk.model.payment_methods.Wallet
import co.tallato.sdk.model.payment_methods.WalletLoadMoneyConfig
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.sdk.post_body.Ideal
import co.tallato.sdk.post_body.PayNearMe
import co.tallato.sdk.post_body.PaymentTypes
import co.tallato.widgets.util.addFragment
import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.PayPal
import com.braintreepayments.api.interfaces.BraintreeCancelListener
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import com.braintreepayments.api.models.PayPalRequest
import com.braintreepayments.api.models.PaymentMethodNonce
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import rx.Subscription
import javax.inject.Inject

/**
 * Checkout for the cart: the payment types the organization accepts, the user's stored cards (or
 * adding one) and stored wallets (when it accepts wallet payments), a promo code and the totals,
 * and placing the order. A completed order empties the cart and opens its receipt. Card payments
 * go to the billing service, which may decline them; an iDEAL order (like a DotPay or PayNearMe
 * one) is paid on its bank's page (a bank app, or the page in the app) and comes back through the
 * return URL with the result; an InComm order is paid in cash at a retailer, chosen on the retailer
 * screen that opens once the order is placed. A PayPal order is placed with the nonce that
 * Braintree's PayPal flow gives (it starts with the server's client token; here that flow is the
 * Braintree stand-in's). Google Pay and Stripe are payment services not reached here. Started with "reload" (Manage Cards' Load money),
 * it loads money onto the card of "fareMediumId" instead: one of the amounts offered, or one typed
 * within the lowest and highest load, and the card's id goes back to the carousel once paid.
 */
class AcceptPaymentActivity : ToolbarActivity(), AcceptPaymentView, PaymentMethodNonceCreatedListener, BraintreeCancelListener {

    /**
     * Injected in onCreate, attached to this view there, and detached in onDestroy.
     */
    @Inject
    lateinit var presenter: AcceptPaymentPresenter

    /**
     * Read when the cart path starts, and emptied after a completed non-load order.
     */
    @Inject
    lateinit var cartStore: CartItemsLocalEntityStore

    /**
     * Used here only to find the newest order, so its receipt can be opened.
     */
    @Inject
    lateinit var orderHistoryUseCase: OrderHistoryUseCase

    /**
     * Carries the wallet load configuration in the load-money path.
     */
    @Inject
    lateinit var eventBus: RxEventBus

    /**
     * Stays empty in the load-money path, so there the subtotal comes from topup alone.
     */
    private var cart: List<EntityResult> = emptyList()
    /**
     * A card's position in this list equals its radio id minus CARD_ID_BASE. The list is replaced
     * on every setPaymentMethods.
     */
    private var cards: List<Card> = emptyList()
    /**
     * Indexed the same way as cards, but from WALLET_ID_BASE.
     */
    private var wallets: List<Wallet> = emptyList()
    /**
     * A DotPay or PayNearMe choice is offered only while both the accepted type and this object
     * are present.
     */
    private var dotPay: DotPay? = null
    private var payNearMe: PayNearMe? = null
    /**
     * Checked for keys such as "walletpay", "ideal" and "incomm". It is also handed to the
     * add-card screen.
     */
    private var acceptedPaymentMethods: ArrayList<String> = ArrayList()
    /**
     * Set by setAddPaymentMethodsScreenPresent. It decides whether a PayPal choice is added.
     */
    private var payPalAccepted = false
    /**
     * Set by a successful promo code and passed with the order.
     */
    private var offerServe: OfferServe? = null
    private var promoCode: String? = null
    /**
     * In hundredths of a currency unit, like the subtotal. It is subtracted from the subtotal both
     * in the totals and in the order's discounted amount.
     */
    private var discount = 0
    /**
     * Kept from the start of a bank or web-page payment until its return, so the result can be
     * matched to its order.
     */
    private var webPaymentOrderUuid: String? = null
    /**
     * Supplies the return URL that the in-app payment page redirects to.
     */
    private var webPaymentRequest: PurchaseRequestValues? = null
    /**
     * Lazy, because the intent can only be read once the activity exists.
     */
    private val reload by lazy { intent.getBooleanExtra("reload", false) }
    /**
     * In hundredths: typing 12 sets 1200. It stays 0 until an amount is picked or typed.
     */
    private var topup = 0
    private var loadConfigSubscription: Subscription? = null

    override fun getLayoutRes(): Int = R.layout.activity_accept_payment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection follows super.onCreate and comes before any injected field or confHelper is
        // used below.
        CustomerMobileApp.component.inject(this)
        setToolbarTitle(intent.getStringExtra("title") ?: getString(R.string.screen_title_checkout))
        // The view is attached before the first presenter call, so the presenter's answers have
        // somewhere to go.
        presenter.attachView(this)
        presenter.createPaymentClientForGooglePay(this)
        // A passed promo code only fills the field. It is applied when the apply button is tapped.
        intent.getStringExtra(EXTRA_PROMO_CODE)?.let { findViewById<EditText>(R.id.promoCodeEditText).setText(it) }

        findViewById<Button>(R.id.addCardButton).setOnClickListener {
            // The accepted types go along to the add-card screen. Its result is handled in
            // onActivityResult.
            startActivityForResult(
                Intent(this, AddPaymentCardActivity::class.java).putStringArrayListExtra("accepted_payments", acceptedPaymentMethods),
                REQUEST_ADD_CARD
            )
        }
        findViewById<Button>(R.id.applyPromoCodeButton).setOnClickListener {
            val code = findViewById<EditText>(R.id.promoCodeEditText).text.toString().trim()
            // A blank code is ignored. reload and topup are passed so that a load amount can also
            // be discounted.
            if (code.isNotEmpty()) presenter.applyPromoCode(code, cart, reload, topup)
        }
        findViewById<Button>(R.id.placeOrderButton).setOnClickListener {
            // The fixed ids are tested first, then the wallet range, then cards. With two wallets,
            // WALLET_ID_BASE + 1 selects wallets[1]. Anything else is treated as a card id.
            when (val checked = findViewById<RadioGroup>(R.id.storedCardsGroup).checkedRadioButtonId) {
                IDEAL_ID -> placeOrder(null, Ideal(null))
                INCOMM_ID -> placeOrder(null, incomm = Incomm())
                // PayPal places no order yet: it first fetches a token, and the order follows once
                // the nonce arrives in onPaymentMethodNonceCreated.
                PAYPAL_ID -> presenter.getPayPalToken()
                DOT_PAY_ID -> placeOrder(null, dotPay = dotPay)
                PAY_NEAR_ME_ID -> placeOrder(null, payNearMe = payNearMe)
                in WALLET_ID_BASE until WALLET_ID_BASE + wallets.size -> placeOrder(null, wallet = wallets[checked - WALLET_ID_BASE])
                else -> placeOrder(selectedCard())
            }
        }

        // The load-money path never reads the cart. Returning here keeps the cart loading below
        // from running.
        if (reload) {
            startLoadMoney()
            return
        }
        lifecycleScope.launch {
            // The cart is read first because the totals, the accepted types and the organization
            // all depend on it.
            cart = cartStore.getCartItems().data
            showTotals()
            presenter.getAcceptedPaymentMethods(cart, null)
            // Uses the first cart item's organization, falling back to the configured one when the
            // cart is empty or lacks it.
            presenter.loadPaymentMethods(cart.firstOrNull()?.organization?.legacyUuid ?: confHelper.organizationUuid)
            presenter.isGooglePayReady()
        }
    }

    /** The amounts come on the event bus (the presenter posts the load configuration there). */
    private fun startLoadMoney() {
        // The promo row stays hidden until the presenter calls showPromoCodeViewForLoadMoney.
        findViewById<View>(R.id.promoCodeRow).visibility = View.GONE
        // Subscribed before getWalletLoadMoneyConfig is called at the end. Only events that carry
        // a load configuration change the screen.
        loadConfigSubscription = eventBus.observeEvents(co.tallato.domain.model.common.Data::class.java)
            .subscribe { data -> data.walletLoadMoneyConfig?.let { showLoadValues(it) } }
        // At this point topup is 0, so every total shows zero.
        showTotals()
        presenter.getAcceptedPaymentMethods(cart, null)
        // Always the configured organization, since there is no cart to take it from.
        presenter.loadPaymentMethods(confHelper.organizationUuid)
        presenter.getWalletLoadMoneyConfig(null, confHelper.organizationUuid)
    }

    /** One choice per amount offered, and the amount field (whole units) kept within the lowest and highest load. */
    private fun showLoadValues(config: WalletLoadMoneyConfig) {
        val group = findViewById<RadioGroup>(R.id.loadValuesGroup)
        val amount = findViewById<EditText>(R.id.loadAmountEditText)
        // Cleared first, so a second configuration replaces the choices instead of adding to them.
        group.removeAllViews()
        config.loadValues.forEach { value ->
            group.addView(RadioButton(this).apply {
                text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(value)
                // Clearing the typed amount fires the field's listener with no number; with a
                // choice checked, that listener leaves topup alone, and the picked value is then
                // set.
                setOnClickListener { amount.text.clear(); setTopup(value) }
            })
        }
        group.visibility = View.VISIBLE
        // The limits are in whole units, using integer division: a minimum of 550 becomes 5 and a
        // maximum of 10000 becomes 100.
        amount.filters = arrayOf(AmountValidator(config.minWalletLoadValue / 100, config.maxWalletLoadValue / 100))
        amount.doAfterTextChanged { text ->
            val units = text.toString().toIntOrNull()
            // Typing 12 unchecks any choice and sets topup to 1200. An empty field with nothing
            // checked resets topup to 0.
            if (units != null) { group.clearCheck(); setTopup(units * 100) }
            else if (group.checkedRadioButtonId == View.NO_ID) setTopup(0)
        }
        amount.visibility = View.VISIBLE
    }

    private fun setTopup(cents: Int) {
        // Every change redraws the totals right away.
        topup = cents
        showTotals()
    }

    override fun onDestroy() {
        // The event-bus subscription is ended before the presenter is unsubscribed and detached.
        loadConfigSubscription?.unsubscribe()
        presenter.unSubscribe()
        presenter.detachView()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result except a cancel reloads the methods, so a newly added card appears. The
        // organization is chosen the same way as in onCreate.
        if (requestCode == REQUEST_ADD_CARD && resultCode != RESULT_CANCELED) {
            presenter.loadPaymentMethods(cart.firstOrNull()?.organization?.legacyUuid ?: confHelper.organizationUuid)
        }
    }

    /**
     * For the cart it is the sum of price times quantity: two items at 250 plus one at 100 make
     * 600.
     */
    private fun subtotal() = if (reload) topup else cart.sumOf { it.salePrice * it.quantity }

    private fun showTotals() {
        findViewById<TextView>(R.id.checkoutSubtotal).text =
            getString(R.string.checkout_subtotal, confHelper.getConfigurationPurchaseOptionsCurrencySymbol(subtotal()))
        findViewById<TextView>(R.id.checkoutDiscount).apply {
            text = getString(R.string.checkout_discount, confHelper.getConfigurationPurchaseOptionsCurrencySymbol(-discount))
            // The discount row is hidden when the discount is 0 or below.
            visibility = if (discount > 0) View.VISIBLE else View.GONE
        }
        // For example, a subtotal of 600 with a discount of 100 shows 500.
        findViewById<TextView>(R.id.checkoutTotal).text =
            getString(R.string.checkout_total, confHelper.getConfigurationPurchaseOptionsCurrencySymbol(subtotal() - discount))
    }

    private fun selectedCard(): Card? {
        val checked = findViewById<RadioGroup>(R.id.storedCardsGroup).checkedRadioButtonId
        // An unchecked group (NO_ID) or a non-card id falls outside the list, so getOrNull gives
        // null. CARD_ID_BASE + 1 gives cards[1].
        return cards.getOrNull(checked - CARD_ID_BASE)
    }

    /**
     * Each caller passes just one payment argument; the rest keep their null defaults.
     */
    private fun placeOrder(
        card: Card?, ideal: Ideal? = null, incomm: Incomm? = null, wallet: Wallet? = null, payPal: BraintreePaypalPaymentMethod? = null,
        dotPay: DotPay? = null, payNearMe: PayNearMe? = null
    ) {
        // total is the amount before the discount; total - discount is passed next to it.
        // fareMediumId comes from the launching intent.
        val total = subtotal().toDouble()
        presenter.createOrder(
            cart, null, promoCode, reload, card, null, ideal, dotPay, payNearMe, incomm, null, wallet, null,
            topup, intent.getStringExtra("fareMediumId"), total, total - discount, payPal, offerServe, null, false, null, null
        )
    }

    private fun showStatus(message: String?) {
        findViewById<TextView>(R.id.checkoutStatusText).apply {
            text = message
            // A null or empty message hides the status line.
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun setAcceptedPaymentMethods(acceptedPaymentMethods: List<String>) {
        // Copied into an ArrayList so it can go into the add-card intent.
        this.acceptedPaymentMethods = ArrayList(acceptedPaymentMethods)
        showOtherOptions()
    }

    /**
     * iDEAL, InComm (cash), PayPal and each stored wallet as choices beside the stored cards, when the
     * organization accepts them; DotPay and PayNearMe also when the payment methods hold them.
     */
    private fun showOtherOptions() {
        val group = findViewById<RadioGroup>(R.id.storedCardsGroup)
        // Wallets appear only when "walletpay" is accepted. This method runs after several
        // different callbacks, so each id is checked first to avoid adding a choice twice.
        if ("walletpay" in acceptedPaymentMethods) wallets.forEachIndexed { index, wallet ->
            if (group.findViewById<View>(WALLET_ID_BASE + index) == null) group.addView(RadioButton(this).apply {
                id = WALLET_ID_BASE + index
                text = getString(R.string.checkout_wallet, wallet.nickname ?: "", confHelper.getConfigurationPurchaseOptionsCurrencySymbol(wallet.balance))
            })
        }
        if ("ideal" in acceptedPaymentMethods && group.findViewById<View>(IDEAL_ID) == null)
            group.addView(RadioButton(this).apply { id = IDEAL_ID; setText(R.string.checkout_ideal) })
        if ("incomm" in acceptedPaymentMethods && group.findViewById<View>(INCOMM_ID) == null)
            group.addView(RadioButton(this).apply { id = INCOMM_ID; setText(R.string.checkout_incomm) })
        if (payPalAccepted && group.findViewById<View>(PAYPAL_ID) == null)
            group.addView(RadioButton(this).apply { id = PAYPAL_ID; setText(R.string.checkout_paypal) })
        // DotPay needs both the accepted type and a DotPay object from the payment methods.
        // PayNearMe below follows the same rule.
        if ("dotpay" in acceptedPaymentMethods && dotPay != null && group.findViewById<View>(DOT_PAY_ID) == null)
            group.addView(RadioButton(this).apply { id = DOT_PAY_ID; setText(R.string.checkout_dot_pay) })
        if ("paynearme" in acceptedPaymentMethods && payNearMe != null && group.findViewById<View>(PAY_NEAR_ME_ID) == null)
            group.addView(RadioButton(this).apply { id = PAY_NEAR_ME_ID; setText(R.string.checkout_pay_near_me) })
    }

    override fun showStripView(iconResources: List<Int>, paymentTypes: List<String>) {
        val strip = findViewById<LinearLayout>(R.id.acceptedMethodsStrip)
        // Rebuilt from scratch on every call.
        strip.removeAllViews()
        iconResources.forEach { icon -> strip.addView(ImageView(this).apply { setImageResource(icon) }) }
        // The type names are joined into one description for accessibility services.
        strip.contentDescription = paymentTypes.joinToString(", ")
    }

    /** The presenter tells that PayPal is accepted. */
    override fun setAddPaymentMethodsScreenPresent(present: Boolean) {
        // Re-running showOtherOptions adds the PayPal choice if it is not already there.
        payPalAccepted = present
        showOtherOptions()
    }

    override fun showLoadingPaymentMethods() {
        findViewById<ProgressBar>(R.id.paymentMethodsProgress).visibility = View.VISIBLE
    }

    override fun setPaymentMethods(paymentMethods: Data) {
        findViewById<ProgressBar>(R.id.paymentMethodsProgress).visibility = View.GONE
        // Null lists from the response become empty lists.
        cards = paymentMethods.cards.orEmpty()
        wallets = paymentMethods.storedWallets.orEmpty()
        dotPay = paymentMethods.dotPay
        payNearMe = paymentMethods.payNearMe
        val group = findViewById<RadioGroup>(R.id.storedCardsGroup)
        // This removes every choice, including wallets and the other types. showOtherOptions at
        // the end adds back those that still apply.
        group.removeAllViews()
        cards.forEachIndexed { index, card ->
            group.addView(RadioButton(this).apply {
                id = CARD_ID_BASE + index
                // Falls back to the card's type name when the nickname is empty.
                text = getString(R.string.checkout_card, card.nickname.ifEmpty { card.typeName ?: "" }, card.lastFour)
            })
        }
        // The first card is preselected. With no cards nothing is checked, and placing an order
        // then passes a null card.
        if (cards.isNotEmpty()) group.check(CARD_ID_BASE)
        showOtherOptions()
    }

    override fun showLoadingPaymentMethodsErrorDialog(message: String?) {
        findViewById<ProgressBar>(R.id.paymentMethodsProgress).visibility = View.GONE
        // A null or empty message is replaced by the generic error text.
        showStatus(message?.ifEmpty { null } ?: getString(R.string.checkout_payment_methods_error))
    }

    override fun showLoadingPaymentMethodsErrorDialog() = showLoadingPaymentMethodsErrorDialog(null)

    override fun setGooglePayReady(ready: Boolean) {
        findViewById<View>(R.id.googlePayNotReadyText).visibility = if (ready) View.GONE else View.VISIBLE
    }

    /** Starts Braintree's PayPal flow with the client token; it ends with a nonce or cancelled. */
    override fun initializeBrainTree(token: String?) {
        // Both listeners are registered before the billing-agreement request, so the nonce or the
        // cancel reaches this activity.
        BraintreeFragment.newInstance(this, token).apply {
            addListener(this@AcceptPaymentActivity as PaymentMethodNonceCreatedListener)
            addListener(this@AcceptPaymentActivity as BraintreeCancelListener)
            PayPal.requestBillingAgreement(this, PayPalRequest())
        }
    }

    /**
     * The nonce is wrapped as the PayPal payment argument, and the order is placed with no card.
     */
    override fun onPaymentMethodNonceCreated(paymentMethodNonce: PaymentMethodNonce) =
        placeOrder(null, payPal = BraintreePaypalPaymentMethod(paymentMethodNonce.nonce))

    /** PayPal was left: no order is placed. */
    override fun onCancel(requestCode: Int) = showStatus(getString(R.string.checkout_paypal_cancelled))

    override fun setPromoCodeProgressViewVisibility(visibility: Int) {
        findViewById<ProgressBar>(R.id.promoCodeProgress).visibility = visibility
    }

    override fun showPromoCodeSuccess(offerServe: OfferServe) {
        this.offerServe = offerServe
        // The code is read from the field again at the moment of success, and that value is what
        // goes with the order.
        promoCode = findViewById<EditText>(R.id.promoCodeEditText).text.toString().trim()
        // The discount is worked out by the presenter from the offer and the cart.
        discount = presenter.getDiscountPrice(offerServe, cart)
        findViewById<TextView>(R.id.promoCodeMessage).text = getString(R.string.checkout_promo_code_applied, promoCode)
        showTotals()
    }

    override fun showPromoCodeError(message: String?) {
        findViewById<TextView>(R.id.promoCodeMessage).text = message
    }

    override fun showPromoCodeViewForLoadMoney() {
        findViewById<View>(R.id.promoCodeRow).visibility = View.VISIBLE
    }

    override fun showReloadValueFetchError() = showStatus(getString(R.string.checkout_payment_methods_error))

    /**
     * Loading reuses the promo code's progress bar.
     */
    override fun showLoading() = setPromoCodeProgressViewVisibility(View.VISIBLE)

    override fun hideLoading() = setPromoCodeProgressViewVisibility(View.GONE)

    override fun showUpdatedSummaryWithDiscount(discountData: DiscountData) {
        // Replaces the discount from the presenter's recalculation.
        discount = discountData.discount
        showTotals()
    }

    override fun handleErrorOnDiscountCalculation(message: String?) = showStatus(message)

    override fun showPlacingOrderView() {
        // Disabled so that a second tap cannot place another order while this one is in flight.
        findViewById<Button>(R.id.placeOrderButton).isEnabled = false
        showStatus(getString(R.string.checkout_placing_order))
    }

    override fun hidePlacingOrderView() {
        findViewById<Button>(R.id.placeOrderButton).isEnabled = true
        showStatus(null)
    }

    override fun showOrderSuccessful(
        purchasedProducts: List<EntityResult>, paymentType: PaymentTypes, barcodeDetail: IncommBarcodeDetail?, orderNumber: String?
    ) {
        showStatus(getString(R.string.checkout_order_successful))
        // A load goes back to the carousel, which shows the card it was loaded onto.
        if (reload) {
            // A load returns the id of the card it was made on, and the cart is left untouched.
            setResult(RESULT_OK, Intent().putExtra("fareMediumIdToFocus", intent.getStringExtra("fareMediumId")))
            finish()
            return
        }
        // The cart is emptied in the background, without waiting for the next step.
        lifecycleScope.launch { cartStore.updateCartItems(emptyList()) }
        // An InComm order is unpaid until paid in cash: the retailer screen shows where, with its barcode.
        if (paymentType == PaymentTypes.INCOMM) {
            // The amount passed is the total after the discount.
            startActivity(Intent(this, SelectRetailerActivity::class.java)
                .putExtra("INCOMM_BARCODE_DETAIL", barcodeDetail)
                .putExtra("ORDER_INCOMM_AMOUNT", subtotal() - discount)
                .putExtra("INTENT_INCOMM_ORDER_UUID", orderNumber))
            finish()
            return
        }
        // The newest order of the history is the one just placed: its receipt opens.
        orderHistoryUseCase.getLiveData(OrderHistoryUseCaseValue(1, 1, "created_at", "desc")).observe(this) { result ->
            if (result is Result.Success) {
                // An empty history finishes the screen without a receipt. A failed result keeps
                // the screen open.
                result.data.orders?.firstOrNull()?.let {
                    startActivity(Intent(this, ReceiptActivity::class.java).putExtra("Receipt", it))
                }
                finish()
            }
        }
    }

    override fun showIssuerPopUp(orderUuid: String?, issuers: List<Issuer>, purchaseRequestValues: PurchaseRequestValues) {
        // Stored so that a later payment page can be tied to this order.
        webPaymentOrderUuid = orderUuid
        webPaymentRequest = purchaseRequestValues
        // Picking a bank pays the order with that issuer's id. Cancelling the dialog re-enables
        // the order button.
        AlertDialog.Builder(this)
            .setTitle(R.string.checkout_choose_bank)
            .setItems(issuers.map { it.name }.toTypedArray()) { _, which ->
                presenter.makePayment(orderUuid, issuers[which].id, purchaseRequestValues)
            }
            .setOnCancelListener { hidePlacingOrderView() }
            .show()
    }

    /**
     * The payment page opens in the app that handles it when that is an app of its own (the
     * bank's); otherwise it opens here. The extras name the order the page pays (a DotPay or
     * PayNearMe order, which has no bank choice before it).
     */
    override fun launchWebViewPaymentsFlow(paymentType: PaymentTypes?, paymentUrl: String?, webViewParams: String?, webViewExtras: String?) {
        // When the extras are present, they replace the order uuid stored earlier.
        webViewExtras?.let { webPaymentOrderUuid = it }
        val uri = Uri.parse(paymentUrl)
        // RedirectUtil decides whether the URL resolves to an app or should stay inside this
        // screen.
        if (RedirectUtil.determineResolveResult(this, uri).resolveType == RedirectUtil.ResolveType.APPLICATION) {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } else {
            findViewById<View>(R.id.paymentPageContainer).visibility = View.VISIBLE
            // Uses the order's own return URL, falling back to the app scheme followed by "://".
            addFragment(this, WebPaymentFragment.newInstance(paymentUrl, webPaymentRequest?.orderBody?.returnUrl ?: "${confHelper.scheme}://"),
                R.id.paymentPageContainer)
        }
    }

    /** The payment page's redirect to the return URL: its result is redeemed for the order. */
    fun onPaymentReturn(returnUri: Uri) {
        // The payment page is removed, so the container stops showing it.
        supportFragmentManager.findFragmentById(R.id.paymentPageContainer)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        findViewById<View>(R.id.paymentPageContainer).visibility = View.GONE
        // The order uuid stored earlier and the URL's "redirectResult" query value are passed to
        // the presenter.
        presenter.updateIdealPaymentDetails(webPaymentOrderUuid, returnUri.getQueryParameter("redirectResult"))
    }

    override fun showStripePayment(purchasedProducts: List<EntityResult>, paymentType: PaymentTypes, clientSecret: String?, publishableKey: String?) {
        // Only the order button is restored.
        hidePlacingOrderView()
    }

    override fun handleIdealResultCode(resultCode: String?) {
        // Only the exact text "Authorised" counts as paid; any other code, or null, shows the
        // web-payment failure.
        if (resultCode == "Authorised") showOrderSuccessful(cart, PaymentTypes.IDEAL, null, webPaymentOrderUuid)
        else showPlacingOrderWithError(null, getString(R.string.checkout_web_payment_failed))
    }

    override fun showPlacingOrderWithError() = showPlacingOrderWithError(null, getString(R.string.checkout_order_failed))

    override fun showPlacingOrderWithError(title: String?, message: String?) {
        // The button is enabled again so the user can retry.
        findViewById<Button>(R.id.placeOrderButton).isEnabled = true
        // A null or empty message falls back to the generic failure text.
        showStatus(message?.ifEmpty { null } ?: getString(R.string.checkout_order_failed))
    }

    override fun showPlacingOrderWithDeviceTimeError() = showPlacingOrderWithError(null, getString(R.string.checkout_device_time_error))

    override fun showCvvRequiredEditTextDialog(card: Card) {
        // The in-progress state is cleared, because the order waits for the CVV.
        findViewById<Button>(R.id.placeOrderButton).isEnabled = true
        showStatus(null)
        val cvv = EditText(this).apply { id = R.id.cvvEditText }
        AlertDialog.Builder(this)
            .setTitle(R.string.checkout_cvv_required)
            .setView(cvv)
            .setPositiveButton(R.string.checkout_place_order) { _, _ ->
                card.cvv = cvv.text.toString()
                // The same card, now carrying the CVV, is sent again. Cancelling leaves the order
                // unplaced.
                placeOrder(card)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * A session-expired message appears as an order error, with the button enabled again.
     */
    override fun showSessionExpiredError(message: String?) = showPlacingOrderWithError(null, message)

    override fun showDeviceLostOrStolenError() = showPlacingOrderWithError(null, getString(R.string.checkout_device_lost_or_stolen))

    override fun showDeviceLostOrStolenErrorDialog() = showDeviceLostOrStolenError()

    override fun showDeviceTimeErrorDialog() = showPlacingOrderWithDeviceTimeError()

    override fun showAppUpdateDialog(message: String?) = showPlacingOrderWithError(null, message)

    companion object {
        const val EXTRA_PROMO_CODE = "promo_code"
        // The request code for the add-card screen, checked in onActivityResult.
        private const val REQUEST_ADD_CARD = 700
        // Card choices get CARD_ID_BASE + index as their radio id.
        private const val CARD_ID_BASE = 0x7100
        // Wallet choices get WALLET_ID_BASE + index as their radio id.
        private const val WALLET_ID_BASE = 0x7200
        // These fixed ids must differ from the card and wallet ids, because the place-order
        // handler tells the choices apart by id alone.
        private const val IDEAL_ID = 0x7000
        private const val INCOMM_ID = 0x7001
        private const val PAYPAL_ID = 0x7002
        private const val DOT_PAY_ID = 0x7003
        private const val PAY_NEAR_ME_ID = 0x7004
    }
}

/*
 * Lists the payment kinds the organization accepts and starts the matching add flow. The accepted
 * list comes from GetAcceptedPaymentMethodsUseCase and is kept lowercased in acceptedPayments; it
 * both filters the rows and is passed on to the card form. Choosing PayPal asks the view model for
 * a client token, and the token's arrival starts the Braintree billing-agreement flow, whose nonce
 * goes back through the view model. A confirmed nonce send or a card-form result ends the activity
 * with RESULT_OK.
 */
package co.tallato.addPaymentMethods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.add_payment_card.AddPaymentCardActivity
import co.tallato.base.BaseMvvmFragment
import co.tallato.base.ViewModelFactory
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCase
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCaseValue
import co.tallato.domain.model.common.Result
import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.PayPal
import com.braintreepayments.api.interfaces.BraintreeCancelListener
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import com.braintreepayments.api.models.PayPalRequest
import com.braintreepayments.api.models.PaymentMethodNonce
import org.ridemetro.qticketing.R
import java.util.Locale
import javax.inject.Inject

/**
 * The kinds of payment method the organization accepts (card, PayPal, commuter benefits card).
 * A card kind opens the add-card form, PayPal runs Braintree's flow with the server's client token
 * and sends the nonce it gives; a method added closes the screen with OK.
 */
class AddPaymentMethodsFragment : BaseMvvmFragment(), PaymentMethodNonceCreatedListener, BraintreeCancelListener {

    @Inject
    lateinit var getAcceptedPaymentMethodsUseCase: GetAcceptedPaymentMethodsUseCase

    private lateinit var viewModel: AddPaymentMethodsViewModel
    private val adapter = AddPaymentMethodsAdapter(::onPaymentMethodClicked)
    private var acceptedPayments: List<String> = emptyList()

    /**
     * Injection comes from the application's component. The lateinit use case must be set before
     * onViewCreated reads it.
     */
    override fun onInject() = CustomerMobileApp.component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelFactory(AddPaymentMethodsViewModel::class.java))
            .get(AddPaymentMethodsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_payment_methods, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.addPaymentMethodsRecyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Only a successful result updates the rows. Any other result leaves the list as it was,
        // which is empty at first.
        getAcceptedPaymentMethodsUseCase.getLiveData(GetAcceptedPaymentMethodsUseCaseValue(confHelper.organizationUuid))
            .observe(viewLifecycleOwner) {
                if (it is Result.Success) {
                    acceptedPayments = it.data.map { type -> type.lowercase(Locale.ROOT) }
                    // Card is always offered, and the other two kinds only when the server lists
                    // them. For example, an accepted list of Card and PayPal becomes card and
                    // paypal, giving rows card and paypal but no commuterbenefits.
                    adapter.submitList(listOf("card", "paypal", "commuterbenefits").filter { kind ->
                        kind == "card" || kind in acceptedPayments
                    })
                }
            }
        // Each token posted builds a new BraintreeFragment on the host activity and starts a
        // PayPal billing agreement with a default request.
        viewModel.payPalClientToken.observe(viewLifecycleOwner) { token ->
            BraintreeFragment.newInstance(requireActivity(), token).apply {
                // Both listener roles are registered, so the nonce and a cancel each come back to
                // this fragment.
                addListener(this@AddPaymentMethodsFragment as PaymentMethodNonceCreatedListener)
                addListener(this@AddPaymentMethodsFragment as BraintreeCancelListener)
                PayPal.requestBillingAgreement(this, PayPalRequest())
            }
        }
        viewModel.sentNonceToServerResult.observe(viewLifecycleOwner) { sent ->
            if (sent) finishWithPaymentMethodAdded()
        }
    }

    private fun onPaymentMethodClicked(paymentMethod: String) {
        when (paymentMethod) {
            "paypal" -> viewModel.getPayPalTokenLiveData()
            else -> {
                // A commuter benefits card is a card whose accepted list names commuterbenefits.
                val accepted = ArrayList(acceptedPayments.filter { it != "commuterbenefits" || paymentMethod == "commuterbenefits" })
                startActivityForResult(
                    Intent(context, AddPaymentCardActivity::class.java).putStringArrayListExtra("accepted_payments", accepted),
                    REQUEST_ADD_CARD
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 700 counts as a card added, just as RESULT_OK does. Any other code leaves
        // this screen open.
        if (requestCode == REQUEST_ADD_CARD && (resultCode == 700 || resultCode == Activity.RESULT_OK)) {
            finishWithPaymentMethodAdded()
        }
    }

    override fun onPaymentMethodNonceCreated(paymentMethodNonce: PaymentMethodNonce) {
        // The nonce reaches the server through the view model. The screen closes only when
        // sentNonceToServerResult reports true.
        viewModel.sendPayPalNonceToServer(paymentMethodNonce.nonce)
    }

    /** PayPal was left without an account: nothing is added and the list stays. */
    override fun onCancel(requestCode: Int) {}

    /**
     * activity is null once the fragment is detached, and then nothing happens.
     */
    private fun finishWithPaymentMethodAdded() {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private companion object {
        /**
         * Marks the card form's result so that onActivityResult ignores results from other
         * requests.
         */
        const val REQUEST_ADD_CARD = 105
    }
}

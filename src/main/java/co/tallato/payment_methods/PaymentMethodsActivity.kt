/*
 * Loads the user's cards and stored wallets through GetPaymentMethodsUseCase on every onResume and
 * shows them in PaymentMethodsAdapter. An empty or failed load shows the empty text instead. When
 * started for a result, card rows become pickable and a tap finishes with that card. The add
 * button opens AddPaymentMethodsActivity, and the next onResume shows any new method.
 */
package co.tallato.payment_methods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.addPaymentMethods.AddPaymentMethodsActivity
import co.tallato.autoload.AutoloadActivity
import co.tallato.base.MasterActivity
import co.tallato.databinding.WalletItemBinding
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCaseValue
import co.tallato.domain.model.common.Result
import co.tallato.helpers.glide.CardTypeImage
import co.tallato.sdk.model.payment_methods.AbstractPaymentMethod
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.sdk.model.payment_methods.Wallet
import com.bumptech.glide.Glide
import org.ridemetro.qticketing.R
import java.util.Locale
import javax.inject.Inject

/**
 * The user's stored payment methods: cards and wallets. Started for a result (e.g. by delete
 * account, request 103), a tap on a card returns it as a one-item list `selected_card`. The add
 * button (hidden with HIDE_ADD_PAYMENT) opens the add-payment-methods list; the list reloads on
 * return. A wallet's autoload icon opens its autoload.
 */
class PaymentMethodsActivity : MasterActivity() {

    @Inject
    lateinit var getPaymentMethodsUseCase: GetPaymentMethodsUseCase

    private val adapter = PaymentMethodsAdapter()
    private lateinit var emptyText: TextView

    override fun getLayoutRes() = R.layout.activity_payment_methods

    override fun onCreate(savedInstanceState: Bundle?) {
        CustomerMobileApp.appComponent.inject(this)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.screen_title_payment_methods))
        emptyText = findViewById(R.id.noPaymentMethodsTextView)
        // callingActivity is only non-null when the activity was started with
        // startActivityForResult, so plain launches never pick cards.
        adapter.isPicking = callingActivity != null
        adapter.onCardPicked = { card -> returnCard(card) }
        findViewById<RecyclerView>(R.id.paymentMethodsRecyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<View>(R.id.addPaymentMethodButton).apply {
            visibility = if (intent.getBooleanExtra("HIDE_ADD_PAYMENT", false)) View.GONE else View.VISIBLE
            setOnClickListener { startActivityForResult(Intent(context, AddPaymentMethodsActivity::class.java), REQUEST_ADD_PAYMENT_METHOD) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and again after returning from the add screen.
        loadPaymentMethods()
    }

    private fun loadPaymentMethods() {
        getPaymentMethodsUseCase.getLiveData(GetPaymentMethodsUseCaseValue(confHelper.organizationUuid)).observe(this) {
            when (it) {
                is Result.Success -> show(it.data?.cards.orEmpty() + it.data?.storedWallets.orEmpty())
                is Result.Failure -> {
                    show(emptyList())
                    // show resets the empty text, so the error message must be set after it to
                    // stay visible.
                    emptyText.text = it.bmError.firstOrNull()?.message
                }
                else -> Unit
            }
        }
    }

    private fun show(methods: List<AbstractPaymentMethod>) {
        adapter.methods = methods
        // Resetting the text on every call keeps an old error message from outliving a later
        // success.
        emptyText.setText(R.string.payment_methods_empty)
        emptyText.visibility = if (methods.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun returnCard(card: Card) {
        // The single card goes out as a one-item parcelable list under "selected_card".
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("selected_card", arrayListOf<Parcelable>(card)))
        finish()
    }

    /** One WalletItemBinding row per card or wallet. */
    class PaymentMethodsAdapter : RecyclerView.Adapter<PaymentMethodsAdapter.Holder>() {
        var isPicking = false
        var onCardPicked: (Card) -> Unit = {}
        /**
         * Any assignment redraws the whole list.
         */
        var methods: List<AbstractPaymentMethod> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class Holder(val binding: WalletItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(WalletItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val binding = holder.binding
            val context = binding.root.context
            /**
             * Holders are reused between cards and wallets, so every optional view and the row
             * click are reset before binding.
             */
            binding.radioButtonSelectMethod.visibility = View.GONE
            binding.imageViewAutoLoad.visibility = View.GONE
            binding.textViewLoadMoney.visibility = View.GONE
            binding.root.setOnClickListener(null)
            when (val method = methods[position]) {
                is Card -> {
                    binding.textViewNickName.text = context.getString(R.string.payment_methods_card_name,
                        method.nickname.ifEmpty { method.typeName.orEmpty() }, method.lastFour)
                    binding.textViewBalance.text = context.getString(R.string.payment_methods_card_expiry, method.expirationDate)
                    Glide.with(context).load(CardTypeImage(method.typeName.orEmpty())).into(binding.imageViewCard)
                    if (isPicking) {
                        binding.radioButtonSelectMethod.visibility = View.VISIBLE
                        // The radio is never shown checked; a tap returns the card right away.
                        binding.radioButtonSelectMethod.isChecked = false
                        binding.root.setOnClickListener { onCardPicked(method) }
                    }
                }
                is Wallet -> {
                    binding.textViewNickName.text = method.nickname ?: context.getString(R.string.payment_methods_wallet)
                    binding.textViewBalance.text = context.getString(R.string.payment_methods_wallet_balance,
                        String.format(Locale.US, "%.2f", method.balance / 100.0))
                    binding.imageViewCard.setImageResource(R.drawable.ic_payment_wallet)
                    binding.imageViewAutoLoad.visibility = View.VISIBLE
                    binding.imageViewAutoLoad.setOnClickListener {
                        // Autoload gets the wallet uuid and the name shown in this row as its
                        // title.
                        context.startActivity(Intent(context, AutoloadActivity::class.java)
                            .putExtra("wallet_id", method.uuid).putExtra("title", binding.textViewNickName.text.toString()))
                    }
                }
            }
        }

        override fun getItemCount() = methods.size
    }

    companion object {
        const val REQUEST_ADD_PAYMENT_METHOD = 104
    }
}

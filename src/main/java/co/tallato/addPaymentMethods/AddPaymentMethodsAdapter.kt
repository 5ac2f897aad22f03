/*
 * Shows payment-method keys as tappable rows and passes the chosen key to the constructor's
 * callback. ListAdapter diffs each submitted list with PaymentMethodsDiffCallback,
 * onCreateViewHolder inflates a row binding, and the holder's bind turns the key into an icon, an
 * optional title, an accessibility description and a tint. Taps send the key straight to the
 * callback, except for commuter benefits. That key first opens a confirmation dialog and calls
 * back only from its positive button.
 */
package co.tallato.addPaymentMethods

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.tallato.databinding.AddPaymentMethodItemBinding
import co.tallato.sdk.showMaterialDialog
import java.util.Locale
import org.ridemetro.qticketing.R

class AddPaymentMethodsAdapter(private val onClickListener: (String) -> Unit) :
    ListAdapter<String, AddPaymentMethodsAdapter.AddPaymentMethodsViewHolder>(PaymentMethodsDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddPaymentMethodsViewHolder {
        val binding = AddPaymentMethodItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AddPaymentMethodsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AddPaymentMethodsViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class AddPaymentMethodsViewHolder(private val binding: AddPaymentMethodItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Unknown keys fall back to the add-card icon, so ic_add_card serves both "card" and any
         * other value.
         */
        @DrawableRes
        private fun getImageForPaymentMethod(paymentMethod: String) = when (paymentMethod) {
            "paypal".toLowerCase(Locale.getDefault()) -> R.drawable.ic_paypal
            "card".toLowerCase(Locale.getDefault()) -> R.drawable.ic_add_card
            "commuterbenefits".toLowerCase(Locale.getDefault()) -> R.drawable.ic_commuter_benefits_card
            else -> R.drawable.ic_add_card
        }

        /**
         * Returns a pair with the first value being the title and second being the contentDescription.
         */
        private fun getTitle(paymentMethod: String): Pair<String?, String> = when (paymentMethod) {
            "card" -> itemView.context.getString(R.string.payment_credit_card) to itemView.context.getString(
                R.string.payment_add_credit_card_voonly
            )
            "paypal" -> null to itemView.context.getString(R.string.payment_add_paypal_voonly)
            "commuterbenefits" -> {
                itemView.context.getString(R.string.payment_commuter_benefits_card) to itemView.context.getString(R.string.payment_commuter_benefits_card_voonly)
            }
            else -> null to ""
        }

        fun bind(paymentMethod: String) {
            // Only card and commuter benefits have a title. For PayPal and unknown keys the title
            // view is hidden, so the icon alone identifies the row.
            getTitle(paymentMethod).first.also { title ->
                if (title != null) {
                    binding.paymentMethodTitle.text = title
                    binding.paymentMethodTitle.visibility = View.VISIBLE
                } else {
                    binding.paymentMethodTitle.visibility = View.GONE
                }
            }
            binding.paymentMethodIcon.setImageResource(getImageForPaymentMethod(paymentMethod))

            // Only the card-style icons are tinted with the accent color. The else branch clears
            // the filter because a recycled holder may still carry the tint from an earlier card
            // row.
            if (paymentMethod == "card" || paymentMethod == "commuterbenefits") {
                binding.paymentMethodIcon.setColorFilter(
                    ContextCompat.getColor(binding.root.context, R.color.orgAccentBackgroundColor),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                binding.paymentMethodIcon.clearColorFilter()
            }

            binding.root.apply {
                // getTitle is called a second time here for the spoken description. Unknown keys
                // get an empty description.
                contentDescription = getTitle(paymentMethod).second
            }

            // Each bind replaces the previous listener, so a recycled row always reports the key
            // it currently shows.
            itemView.setOnClickListener {
                if (paymentMethod == "commuterbenefits".toLowerCase(Locale.getDefault())) {
                    itemView.context?.showMaterialDialog(title = R.string.payment_add_commuter_benefits_dialog_title,
                        body = R.string.payment_add_commuter_benefits_dialog_Body,
                        positiveButton = R.string.ok,
                        negativeButton = R.string.payment_add_commuter_benefits_dialog_negative_action,
                        positiveAction = { dialog, _ ->
                            onClickListener.invoke(paymentMethod)
                            dialog.dismiss()
                        },
                        negativeAction = { dialog, _ ->
                            dialog.dismiss()
                        })
                } else {
                    onClickListener.invoke(paymentMethod)
                }
            }
        }
    }


    /**
     * Items are plain strings, so identity and content use the same comparison. A changed key is
     * handled as one removal plus one insertion rather than as an in-place update.
     */
    class PaymentMethodsDiffCallback : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(firstPaymentMethod: String, secondPaymentMethod: String) =
            firstPaymentMethod == secondPaymentMethod
        override fun areContentsTheSame(firstPaymentMethod: String, secondPaymentMethod: String) =
            firstPaymentMethod == secondPaymentMethod
    }
}

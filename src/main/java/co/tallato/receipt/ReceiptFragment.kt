/*
 * Shows a receipt for an Order passed through the fragment's arguments. newInstance parcels the
 * order under ARG_ORDER, and onCreateView reads it back and copies its fields into one OrderData,
 * turning each item into a ConsolidatedTicket. That single-element list goes to
 * OrderReceiptAdapter together with the conf helper and the order's payment type.
 */
package co.tallato.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import co.tallato.CustomerMobileApp
import co.tallato.databinding.FragmentReceiptBinding
import co.tallato.sdk.model.common.Order
import co.tallato.widgets.util.ConsolidatedTicket
import org.ridemetro.qticketing.R

/**
 * One order's receipt: its number, then the order as OrderReceiptAdapter draws it (date, status,
 * payments, lines and totals).
 */
class ReceiptFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentReceiptBinding.inflate(inflater, container, false)
        // Works only for a fragment made by newInstance, because requireArguments throws when no
        // arguments were set.
        val order = requireArguments().getParcelable<Order>(ARG_ORDER)!!
        binding.orderNumberTextView.text = getString(R.string.receipt_order_number, order.orderNumber ?: order.uuid)
        // These views stay hidden for a stored order, so the screen shows only the order number
        // and the receipt list.
        binding.barcodeProgressBar.visibility = View.GONE
        binding.fareMediumBorderView.visibility = View.GONE
        binding.fareMediumCardNameTextView.visibility = View.GONE
        binding.fareMediumCardNumberTextView.visibility = View.GONE
        binding.completeTransactionButton.visibility = View.GONE
        // Payments and items are copied into new mutable lists. Each item keeps its name, price,
        // quantity and origin-destination.
        val orderData = OrderData(
            type = order.type,
            dateTime = order.createdAt,
            payments = order.payments.toMutableList(),
            orderItemList = order.items.map { ConsolidatedTicket(it.name, it.price, it.quantity, it.originDestination) }.toMutableList(),
            discount = order.discount,
            subTotal = order.subtotal,
            total = order.total,
            paymentStatus = order.paymentStatus
        )
        binding.orderReceiptRecycler.layoutManager = LinearLayoutManager(requireContext())
        // The list holds exactly one OrderData, so the recycler draws a single receipt.
        binding.orderReceiptRecycler.adapter =
            OrderReceiptAdapter(mutableListOf(orderData), CustomerMobileApp.component.getConfHelper(), order.paymentType)
        return binding.root
    }

    companion object {
        private const val ARG_ORDER = "order"

        /**
         * Parcels the order into the arguments, so the Fragment framework can bring it back when
         * it recreates the fragment.
         */
        fun newInstance(order: Order) = ReceiptFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_ORDER, order) }
        }
    }
}

/*
 * Renders a list of order receipts, one row per OrderData, each showing payments, ticket lines,
 * status, subtotal, discount and total. The adapter passes each entry, the shared ConfHelper and
 * the screen-wide payment type to the view holder's bind, which does all the work. In one pass,
 * bind fills the visible views and builds one spoken description in a StringBuilder that the
 * payment rows also write into. The speech therefore follows a fixed order: date, payments, items,
 * status and subtotal, discount, total. The finished text becomes the row's content description,
 * so the row is read as a single announcement.
 */
package co.tallato.receipt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.tallato.databinding.OrderReceiptItemRowBinding
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.Utils
import co.tallato.shopping_cart.TotalDetails
import co.tallato.shopping_cart.TotalDetailsItemView
import java.util.Locale
import org.ridemetro.qticketing.R

/**
 * The payment type is one value for the whole list, not per entry, so every row applies the same
 * voucher and INCOMM rules.
 */
class OrderReceiptAdapter(private val orderReceiptList: MutableList<OrderData>, private val confHelper: ConfHelper, private val paymentType: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return orderReceiptList.size
    }

    /**
     * The cast holds because onCreateViewHolder ignores viewType and creates only
     * OrderReceiptViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as OrderReceiptViewHolder).bind(orderReceiptList[position], confHelper, paymentType)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OrderReceiptViewHolder(OrderReceiptItemRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    class OrderReceiptViewHolder(private val binding: OrderReceiptItemRowBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Row views and spoken text are built together, and PaymentDetailsItemView appends to the
         * same builder while it is constructed, so the order of the steps below is the order they
         * are read aloud.
         */
        fun bind(orderData: OrderData, confHelper: ConfHelper, paymentType: String?) {
            // The date line is written only when the timestamp string parses into a calendar.
            val calendar = ApiUtility.getCalendarFromS(orderData.dateTime)
            val date = calendar?.time
            val accessibilityAnnouncementBuilder = StringBuilder()
            with(binding) {
                with(itemView) {
                    date?.let {
                        // Date, time and local time zone, joined by single spaces.
                        orderDateTime.text = confHelper.getDateDisplayFormat().format(it) + " " + confHelper.getTimeDisplayFormat().format(it) + " " + Utils.getLocalTimeZone()
                    }
                    accessibilityAnnouncementBuilder.append(if (orderData.type == 1) context.getString(R.string.receipt_ordered_on_voonly) else context.getString(R.string.receipt_refund_on_voonly))
                    accessibilityAnnouncementBuilder.append("\n" + orderDateTime.text.toString())
                    accessibilityAnnouncementBuilder.append("\n\n ${context.getString(R.string.receipt_payment_details_voonly)} \n")

                    // Each payment adds a row, and each row appends its own spoken text to the
                    // shared builder, so the order of payments is the order they are read. A
                    // recycled row is emptied first.
                    paymentDetailsContainer.removeAllViews()
                    orderItemsContainer.removeAllViews()
                    orderData.payments.forEach { payment ->
                        paymentDetailsContainer.addView(PaymentDetailsItemView(context, payment, confHelper, accessibilityAnnouncementBuilder, orderData.type, paymentType))
                    }

                    // A sale paid by voucher may carry no payment records, so one row with a null
                    // payment is added, and that row shows the voucher label.
                    if (orderData.payments.isEmpty() && orderData.type == 1 && paymentType == "VOUCHER_CODE") {
                        paymentDetailsContainer.addView(PaymentDetailsItemView(context, null, confHelper, accessibilityAnnouncementBuilder, orderData.type, paymentType))
                    }else if (orderData.payments.isEmpty() && paymentType == "incomm".toUpperCase(Locale.ROOT)) {
                        paymentDetailsContainer.addView(PaymentDetailsItemView(context, null, confHelper, accessibilityAnnouncementBuilder, orderData.type, paymentType))
                    }

                    accessibilityAnnouncementBuilder.append("\n\n ${context.getString(R.string.receipt_items_voonly)} \n")
                    // Each ticket line adds one view and its spoken name, route, quantity and
                    // price, in list order.
                    orderData.orderItemList.forEach { orderTicketInfo ->
                        orderItemsContainer.addView(TotalDetailsItemView(context, TotalDetails.Builder()
                                .setTitle(orderTicketInfo.name)
                                .setPrice(confHelper.getConfigurationPurchaseOptionsCurrencySymbol(orderTicketInfo.price))
                                .setQuantity("${orderTicketInfo.quantity}x")
                                .setOriginDestination(orderTicketInfo.originDest)
                                .setTextColor(confHelper.getCollectionThemePrimaryTextColor())
                                .build())
                        )
                        accessibilityAnnouncementBuilder.append("\n " + orderTicketInfo.name)
                        // A route such as "A/B" is read as "A to B". A null route gives an empty
                        // line.
                        accessibilityAnnouncementBuilder.append("\n " + (orderTicketInfo.originDest?.replace("/", " to ") ?: ""))
                        accessibilityAnnouncementBuilder.append("\n " + context.getString(R.string.quantity_voonly))
                        // The quantity follows its label directly, with no separator.
                        accessibilityAnnouncementBuilder.append(orderTicketInfo.quantity)
                        accessibilityAnnouncementBuilder.append("\n " + if (orderData.type == 1) context.getString(R.string.receipt_amount_voonly) else context.getString(R.string.receipt_refunded_amount_voonly))
                        accessibilityAnnouncementBuilder.append("\n" + confHelper.getConfigurationPurchaseOptionsCurrencySymbol(orderTicketInfo.price))
                    }
                    // The nullable equals returns false for a null status, so an INCOMM entry
                    // without a status falls through to the sale or refund branch. A pending
                    // INCOMM entry shows the unpaid badge and its subtotal.
                    if (paymentType == "incomm".toUpperCase(Locale.ROOT) && orderData.paymentStatus.equals("PAYMENTS_PENDING")) {
                        status.text = context.getText(R.string.purchase_history_unpaid_status)
                        status.background = context.getDrawable(R.drawable.receipt_type_unpaid)
                        subTotalAmount.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(orderData.subTotal)
                        accessibilityAnnouncementBuilder.append("\n " + context.getString(R.string.receipt_order_status_is_voonly))
                        accessibilityAnnouncementBuilder.append(status.text.toString())
                        accessibilityAnnouncementBuilder.append("\n " + context.getString(R.string.receipt_subtotal_amount_is_voonly))
                        accessibilityAnnouncementBuilder.append("\n " + subTotalAmount.text)
                    } else if (orderData.type == 1) {
                        subTotalAmount.visibility = View.VISIBLE
                        SubTotal.visibility = View.VISIBLE
                        subTotalTitle.visibility = View.VISIBLE
                        status.text = context.getText(R.string.receipt_type_sale)
                        status.background = context.getDrawable(R.drawable.receipt_type_sale)
                        subTotalAmount.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(orderData.subTotal)
                        accessibilityAnnouncementBuilder.append("\n " + context.getString(R.string.receipt_subtotal_amount_is_voonly))
                        accessibilityAnnouncementBuilder.append("\n " + subTotalAmount.text)

                    } else {
                        // Refunds hide the subtotal and add nothing about it to the speech.
                        status.text = context.getText(R.string.receipt_type_refund)
                        status.background = context.getDrawable(R.drawable.receipt_type_refund_bg)
                        subTotalAmount.visibility = View.GONE
                        SubTotal.visibility = View.GONE
                        subTotalTitle.visibility = View.GONE
                    }

                    // The discount row appears only for a positive discount. Zero or negative
                    // values hide it.
                    if (orderData.discount > 0) {
                        txtDiscountVal.visibility = View.VISIBLE
                        discountTitle.visibility = View.VISIBLE
                        // Negated so the discount reads as a deduction. For example, a discount of
                        // 150 is formatted from -150.
                        txtDiscountVal.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(orderData.discount * -1)
                        accessibilityAnnouncementBuilder.append("\n " + context.getString(R.string.receipt_discount_voonly))
                        accessibilityAnnouncementBuilder.append("\n " + txtDiscountVal.text + "\n")
                    } else {
                        txtDiscountVal.visibility = View.GONE
                        discountTitle.visibility = View.GONE
                    }

                    // The total is always shown and is always the last thing read.
                    orderTotalPrice.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(orderData.total)
                    accessibilityAnnouncementBuilder.append("\n ${context.getString(R.string.purchase_history_total_is_voonly)}").append(" ").append(orderTotalPrice.text)
                    // This sets the content description of itemView, the row root, and replaces
                    // any text left from an earlier bind.
                    contentDescription = accessibilityAnnouncementBuilder.toString()
                }
            }
        }
    }
}

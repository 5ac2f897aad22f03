/*
 * Builds one payment line of a receipt from the layout and appends the matching spoken text to a
 * builder owned by the caller. All of this happens in the constructor, so text is appended as soon
 * as the view is created. A non-null payment shows its card type, amount and, when known, the last
 * four digits. A null payment shows the voucher label when the payment type is VOUCHER_CODE. For
 * INCOMM, the label is always replaced by the cash string and "cash" is also spoken.
 */
package co.tallato.receipt

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.common.Payment
import java.util.Locale
import org.ridemetro.qticketing.R

class PaymentDetailsItemView(context: Context, payment: Payment?, confHelper: ConfHelper, accessibilityAnnouncementBuilder: StringBuilder, type: Int, paymentType: String?) : LinearLayout(context) {
    init {
        inflate(context, R.layout.receipt_card_item, this)
        val cardTypeTv = findViewById<TextView>(R.id.cardTypeUsed)
        val cardTotalTv = findViewById<TextView>(R.id.cardTotal)
        val starsTv = findViewById<View>(R.id.stars)
        val lastFournReceiptTv = findViewById<TextView>(R.id.receiptLastFourOfCard)

        if (payment != null) {
            // Underscores become spaces and the result is uppercased, so "master_card" becomes
            // "MASTER CARD".
            val cardType = payment.cardType.replace("_", " ").toUpperCase()
            cardTypeTv.setText(cardType)
            cardTotalTv.setText(confHelper.getConfigurationPurchaseOptionsCurrencySymbol(payment.amount))

            accessibilityAnnouncementBuilder.append("\n${cardTotalTv.text}")
            accessibilityAnnouncementBuilder.append("\n${if (type == 1) context.getString(R.string.receipt_paid_with_voonly) else context.getString(R.string.receipt_refunded_to_voonly)}" +
                    "\n")

            // Without last four digits, the stars and digit views are not made visible here. For
            // INCOMM the card type is also left unspoken, because the cash label below is spoken
            // instead.
            if (payment.cardLastFour.isNullOrEmpty()) {
                if (paymentType != "incomm".toUpperCase(Locale.ROOT)) {
                    accessibilityAnnouncementBuilder.append("\n")
                    accessibilityAnnouncementBuilder.append(cardTypeTv.text.toString())
                }
            } else {
                starsTv.visibility = View.VISIBLE
                lastFournReceiptTv.visibility = View.VISIBLE
                lastFournReceiptTv.text = payment.cardLastFour
                accessibilityAnnouncementBuilder.append(cardTypeTv.text.toString())
                accessibilityAnnouncementBuilder.append(context.getString(R.string.receipt_ending_with_voonly))
                // Spaces out the digits so they are read one by one
                accessibilityAnnouncementBuilder.append("\n${payment.cardLastFour?.replace(".(?!\$)".toRegex(), "$0 ")}\n")
            }
        } else if (paymentType == "VOUCHER_CODE") {
            val voucherCodeText = context.getText(R.string.voucher_code_str)
            cardTypeTv.text = voucherCodeText
            accessibilityAnnouncementBuilder.append("\n$voucherCodeText\n")
        }

        // Runs after either branch above and overwrites any card or voucher label, so INCOMM rows
        // always read as cash.
        if (paymentType == "incomm".toUpperCase(Locale.ROOT)) {
            val cardType = context.getString(R.string.receipt_payment_method_cash)
            cardTypeTv.setText(cardType)
            accessibilityAnnouncementBuilder.append("\n$cardType\n")
        }
    }
}

/*
 * Holds and renders the text of one summary row. The Builder collects optional strings and a
 * colour, and build() turns them into an immutable TotalDetails. TotalDetailsItemView inflates the
 * row layout and copies each string and the colour into its TextView. Any text left null or empty
 * hides its view, so a row shows only the parts that were set.
 */
package co.tallato.shopping_cart

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import org.ridemetro.qticketing.R

/** One line of an order's summary: title, quantity ("2x"), price and route, in one text colour. */
class TotalDetails private constructor(
    val title: String?,
    val price: String?,
    val quantity: String?,
    val originDestination: String?,
    val textColor: Int
) {
    /**
     * Every field is optional. textColor stays 0, transparent black as an ARGB int, until
     * setTextColor is called.
     */
    class Builder {
        private var title: String? = null
        private var price: String? = null
        private var quantity: String? = null
        private var originDestination: String? = null
        private var textColor: Int = 0

        fun setTitle(title: String?) = apply { this.title = title }
        fun setPrice(price: String?) = apply { this.price = price }
        fun setQuantity(quantity: String?) = apply { this.quantity = quantity }
        fun setOriginDestination(originDestination: String?) = apply { this.originDestination = originDestination }
        fun setTextColor(textColor: Int) = apply { this.textColor = textColor }
        fun build() = TotalDetails(title, price, quantity, originDestination, textColor)
    }
}

/** Draws a TotalDetails line (shopping_cart_total_details). */
class TotalDetailsItemView(context: Context, totalDetails: TotalDetails) : LinearLayout(context) {
    init {
        inflate(context, R.layout.shopping_cart_total_details, this)
        // Pairs each view id with its text, so the same set-text, set-colour and hide steps run
        // for all four views.
        listOf(
            R.id.totalDetailsTitle to totalDetails.title,
            R.id.totalDetailsQuantity to totalDetails.quantity,
            R.id.totalDetailsPrice to totalDetails.price,
            R.id.totalDetailsOriginDestination to totalDetails.originDestination
        ).forEach { (id, text) ->
            val view = findViewById<TextView>(id)
            view.text = text
            view.setTextColor(totalDetails.textColor)
            // A view is hidden for null or empty text but never set back to VISIBLE here. For
            // example, a row built with only title and price hides the quantity and route views.
            if (text.isNullOrEmpty()) view.visibility = GONE
        }
    }
}

/*
 * Inflates one row view for a card and fills its text from the field that rowType.item names.
 * bindPass shows pass text only and hides the barcode and the more-dots button. bindFareMedium
 * also loads a QR image from the barcode payload through Glide and wires the more-dots button.
 * When visual validation settings exist, it paints the row and makes each card tap flip between
 * the primary and secondary background colour. The click listener is read only when the button is
 * tapped, so it just needs to be set by then.
 */
package co.tallato.use_tickets.passview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation
import co.tallato.helpers.glide.QRCodeImage
import co.tallato.sdk.Pass
import co.tallato.sdk.model.config.RowType
import co.tallato.use_tickets.PassType
import co.tallato.use_tickets.UseTicketsActivity
import co.tallato.use_tickets.UseTicketsEvents
import co.tallato.use_tickets.adapter.UseTicketsAdapterFareMedium
import co.tallato.use_tickets.viewholder.FareMediumViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import org.ridemetro.qticketing.R

/**
 * One configured row of a pass or fare medium card: the text of the row's item and, for a fare
 * medium, its barcode drawn from the payload (InitQrCodeReady is posted once it is ready), the
 * card's more-dots button and the visual validation colours (a tap on the card switches between
 * primary and secondary).
 */
class SingleItemRowHolder @JvmOverloads constructor(
    private val rowType: RowType,
    private val cardView: CardView,
    private val context: Context,
    private val visualValidation: FareMediumVisualValidation? = null,
    private var isPrimaryColor: Boolean = true,
    private val visualValidationClickListener: FareMediumViewHolder.VisualValidationClickListener? = null
) {
    /**
     * Inflated against cardView for its layout params but not attached; whoever owns this holder
     * must add view to the card.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.item_single_row, cardView, false)
    private val itemText: TextView = view.findViewById(R.id.tv_single_row_item)
    private val barcodeImage: ImageView = view.findViewById(R.id.iv_single_row_barcode)
    private val moreDots: ImageView = view.findViewById(R.id.iv_single_row_more_dots)
    private var passType: Enum<PassType>? = null
    private var clickListener: UseTicketsAdapterFareMedium.ClickListener? = null

    fun setPassType(passType: Enum<PassType>) {
        this.passType = passType
    }

    fun setClickListener(clickListener: UseTicketsAdapterFareMedium.ClickListener) {
        this.clickListener = clickListener
    }

    fun bindPass(pass: Pass, isSelected: Boolean) {
        // Any other item name falls back to the label name; "expiration" shows the toString of the
        // expiration's time value, or nothing when there is no expiration.
        itemText.text = when (rowType.item) {
            "serial" -> pass.serial
            "expiration" -> pass.expiration?.time?.toString()
            else -> pass.labelName
        }
        // Pass rows never show a barcode or the more-dots button.
        barcodeImage.visibility = View.GONE
        moreDots.visibility = View.GONE
        view.isSelected = isSelected
    }

    fun bindFareMedium(fareMedium: FareMedium) {
        // Any item other than the two ids shows the nickname, or the name when there is no
        // nickname.
        itemText.text = when (rowType.item) {
            "fare_medium_id" -> fareMedium.fareMediumId
            "printed_card_number" -> fareMedium.printedCardNumber
            else -> fareMedium.nickname ?: fareMedium.name
        }
        val payload = fareMedium.barcodePayload
        // A null or empty payload hides the barcode and starts no image load.
        barcodeImage.visibility = if (payload.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!payload.isNullOrEmpty()) {
            Glide.with(view).load(QRCodeImage(payload)).listener(object : RequestListener<Drawable> {
                // Returning false lets Glide handle the failure itself, and no event is posted.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    (context as? UseTicketsActivity)?.eventBus?.postEvent(UseTicketsEvents.InitQrCodeReady())
                    // False lets Glide put the drawable into barcodeImage; the event is posted
                    // only when the context is a UseTicketsActivity.
                    return false
                }
            }).into(barcodeImage)
        }
        moreDots.visibility = View.VISIBLE
        moreDots.setOnClickListener { clickListener?.onMoreDotsClick(fareMedium) }
        if (visualValidation != null) {
            applyVisualValidationColour()
            // Replaces any earlier click listener on the card. Example: starting from primary, the
            // first tap sets isPrimaryColor to false, tells the listener false and paints the
            // secondary colour; a second tap goes back to primary.
            cardView.setOnClickListener {
                isPrimaryColor = !isPrimaryColor
                visualValidationClickListener?.setVisualValidationTheme(isPrimaryColor)
                applyVisualValidationColour()
            }
        }
    }

    private fun applyVisualValidationColour() {
        val colour = if (isPrimaryColor) visualValidation?.backgroundPrimaryColour else visualValidation?.backgroundSecondaryColour
        try {
            view.setBackgroundColor(Color.parseColor(colour))
        } catch (e: Exception) {
            // not a colour: the row keeps its background
        }
    }
}

/*
 * Shows one fare-medium card in a RecyclerView and fills its row container with rows built by
 * SingleItemRowHolder. The adapter first hands over the whole fare-medium list and the
 * visual-validation settings through setFareMediumsDetails. It then calls addSingleItemRow for
 * each row type, passing the item position, which indexes that list. removeRows empties the
 * container so a recycled holder can be filled again.
 */
package co.tallato.use_tickets.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import co.tallato.CustomerMobileApp
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.config.RowType
import co.tallato.use_tickets.adapter.UseTicketsAdapterFareMedium
import co.tallato.use_tickets.passview.SingleItemRowHolder

import javax.inject.Inject

import org.ridemetro.qticketing.R

class FareMediumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val cardView: CardView = itemView.findViewById(R.id.card)
    private val rowContainer: LinearLayout = itemView.findViewById(R.id.single_product)
    val productImage: ImageView = itemView.findViewById(R.id.iv_product_logo)
    private var visualValidation: FareMediumVisualValidation? = null
    /**
     * The full list from setFareMediumsDetails, not just this card's item; it stays empty until
     * that call, and addSingleItemRow adds nothing while it is empty.
     */
    private var passes: List<FareMedium> = emptyList()

    @Inject
    lateinit var confHelper: ConfHelper

    init {
        // Injection has to come first, because confHelper is lateinit and is read on the next
        // lines.
        CustomerMobileApp.component.inject(this)
        rowContainer.setBackgroundColor(confHelper.getDataThemeBackgroundColor())
        productImage.isFocusable = true
        // Any null link in this chain leaves the image with a null content description.
        val shortDisplayName = confHelper.getConf()?.organization?.shortDisplayName
        productImage.contentDescription = shortDisplayName
    }

    fun addSingleItemRow(singleItemRowType: RowType?, position: Int, clickListener: UseTicketsAdapterFareMedium.ClickListener, context: Context) {
        if (singleItemRowType == null) {
            return
        }
        // position must be a valid index into passes, so setFareMediumsDetails has to run before
        // this.
        if(!passes.isEmpty() && position != RecyclerView.NO_POSITION){
            // A null colour flag falls back to true, the primary theme. The callback writes the
            // chosen theme back into the FareMedium itself, so the choice is still there when the
            // card is bound again.
            val singleItemRowHolder = SingleItemRowHolder(singleItemRowType, cardView, context, visualValidation,  passes[position].isPrimaryVisualValidationColor() ?: true, object : VisualValidationClickListener {
                override fun setVisualValidationTheme(isPrimaryTheme: Boolean) {
                    passes[position].setPrimaryVisualValidationColor(isPrimaryTheme)
                }
            })
            singleItemRowHolder.setClickListener(clickListener)
            singleItemRowHolder.bindFareMedium(passes[position])
            // Each call appends one more row, so removeRows must run first when the holder is
            // reused.
            rowContainer.addView(singleItemRowHolder.view)
        }
    }

    fun removeRows() {
        rowContainer.removeAllViews()
    }

    fun setFareMediumsDetails(passes: List<FareMedium>, fareMediumVisualValidation: FareMediumVisualValidation?) {
        visualValidation = fareMediumVisualValidation
        this.passes = passes
    }

    interface VisualValidationClickListener {
        fun setVisualValidationTheme(isPrimaryTheme: Boolean)
    }
}

/*
 * Binds one pass card in a RecyclerView: its selection overlay, label, unavailable overlay with
 * icon and reason texts, more-dots button and rows built by SingleItemRowHolder. The adapter
 * supplies state through setters before use: setClickListener before any tap, setPassType before
 * addSingleItemRow, and setPasses before any position can be resolved. bind refreshes the per-pass
 * visuals each time a pass is shown. addSingleItemRow appends one row for the pass at a position
 * in that list. removeRows clears the rows so a recycled holder does not keep earlier ones.
 */
package co.tallato.use_tickets.viewholder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import co.tallato.CustomerMobileApp
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.Pass
import co.tallato.sdk.model.config.RowType
import co.tallato.use_tickets.PassType
import co.tallato.use_tickets.UseTicketsAccessibility
import co.tallato.use_tickets.adapter.UseTicketsAdapterNew
import co.tallato.use_tickets.passview.SingleItemRowHolder

import javax.inject.Inject

import org.ridemetro.qticketing.R

import timber.log.Timber

class SingleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val cardView: CardView = itemView.findViewById(R.id.card)
    private val passLayout: LinearLayout = itemView.findViewById(R.id.pass_layout)
    val frameLayout: FrameLayout = itemView.findViewById(R.id.available_ll)
    private val singleItemContainer: LinearLayout = itemView.findViewById(R.id.single_product)
    private val passTypeText: TextView = itemView.findViewById(R.id.pass_type)
    val productImage: ImageView = itemView.findViewById(R.id.iv_product_logo)
    private val selectionOverlay: LinearLayout = itemView.findViewById(R.id.selection_overlay)
    private val unavailableOverlay: LinearLayout = itemView.findViewById(R.id.unavailable_pass_view_overlay)
    private val unavailableIcon: ImageView = itemView.findViewById(R.id.unavailable_icon)
    private val unavailableText: TextView = itemView.findViewById(R.id.unavailable_text)
    private val unavailableReasonText: TextView = itemView.findViewById(R.id.unavailable_reason_text)
    val moreDots: ImageView = itemView.findViewById(R.id.more_dots)

    /**
     * Read by both the card click and the more-dots click, so setClickListener must run before the
     * user can tap, or the lateinit access throws.
     */
    private lateinit var clickListener: UseTicketsAdapterNew.ClickListener
    /**
     * Read only by addSingleItemRow, which needs setPassType to have run.
     */
    private lateinit var passTypeEnum: Enum<PassType>

    /**
     * The adapter's whole list, indexed by adapter position; it stays empty until setPasses.
     */
    private var passes: List<Pass> = emptyList()

    @Inject
    lateinit var confHelper: ConfHelper

    init {
        // Injects confHelper before anything reads it.
        CustomerMobileApp.component.inject(this)

        // Set once here, but the pass is looked up at click time through bindingAdapterPosition,
        // so the click follows whatever the holder is bound to now. The check ignores NO_POSITION
        // (-1) during removal and any position past the list: with 3 passes, position 3 does
        // nothing.
        cardView.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION && position >= 0 && position < passes.size) {
                val pass = passes[position]
                clickListener.onClick(pass, selectionOverlay, cardView, passes.size)
            }
        }
    }

    private fun bindUnavailableOverlay(pass: Pass) {
        // All four views are made visible here; bind hides them again for available passes,
        // because a recycled holder may still show them.
        unavailableOverlay.visibility = View.VISIBLE
        unavailableIcon.visibility = View.VISIBLE
        unavailableText.visibility = View.VISIBLE
        unavailableReasonText.visibility = View.VISIBLE

        val backgroundColor = Color.BLACK
        // An alpha of 150 out of 255 gives black at about 59% opacity over the card.
        unavailableOverlay.background = ColorDrawable(ColorUtils.setAlphaComponent(backgroundColor, 150))

        try {
            unavailableIcon.imageTintList = ColorStateList.valueOf(Color.WHITE)
            unavailableText.setTextColor(Color.WHITE)
            unavailableReasonText.setTextColor(Color.WHITE)
        } catch (_: Exception) {
            unavailableIcon.imageTintList = ColorStateList.valueOf(confHelper.getAccentThemePrimaryTextColor())
            unavailableText.setTextColor(confHelper.getAccentThemePrimaryTextColor())
            unavailableReasonText.setTextColor(confHelper.getAccentThemePrimaryTextColor())
        }

        // Each listed code picks an icon, a headline and a reason text, and -1 blanks all three.
        // Any other value matches no branch and leaves whatever an earlier bind set.
        when (pass.getLockedReason()) {
            -1 -> {
                unavailableIcon.setImageDrawable(null)
                unavailableText.text = ""
                unavailableReasonText.text = ""
            }
            1 -> {
                unavailableIcon.setImageResource(R.drawable.locked_material)
                unavailableText.setText(R.string.use_tickets_saved_elsewhere)
                unavailableReasonText.setText(R.string.unavailable_saved_to_another_device)
            }
            2 -> {
                unavailableIcon.setImageResource(R.drawable.download_pass_material)
                unavailableText.setText(R.string.loading)
                unavailableReasonText.setText(R.string.unavailable_ticket_data_not_downloaded)
            }
            3 -> {
                unavailableIcon.setImageResource(R.drawable.warning_material)
                unavailableText.setText(R.string.use_tickets_data_error)
                unavailableReasonText.setText(R.string.unavailable_please_contact_customer_support)
            }
            4 -> {
                unavailableIcon.setImageResource(R.drawable.time_restricted_material)
                unavailableText.setText(R.string.use_tickets_time_restriction)
                unavailableReasonText.setText(R.string.unavailable_time_based_restriction)
            }
            5 -> {
                unavailableIcon.setImageResource(R.drawable.outdated_ticket_material)
                unavailableText.setText(R.string.use_tickets_redownload_required)
                unavailableReasonText.setText(R.string.unavailable_please_invalid_v3)
            }
            6 -> {
                unavailableIcon.setImageResource(R.drawable.photo_restricted_material)
                unavailableText.setText(R.string.account_photo_required)
                unavailableReasonText.setText(R.string.unavailable_account_photo_required)
            }
        }
    }

    private fun selectUnselectPassOverlay(pass: Pass) {
        if (pass.getSelected()) {
            selectionOverlay.visibility = View.VISIBLE
        } else {
            // The explicit GONE keeps a recycled holder from still showing the selection of the
            // pass it held before.
            selectionOverlay.visibility = View.GONE
        }
    }

    private fun setupMoreDotsClickListener(pass: Pass) {
        // Replaced on every bind, so the menu reports the pass bound now, not one captured by an
        // earlier bind.
        moreDots.setOnClickListener {
            clickListener.onMoreDotsClick(pass)
        }
    }

    fun addSingleItemRow(singleItemRowType: RowType?, position: Int, context: Context) {
        // Returns without adding a row for a null row type, an empty list or a holder with no
        // position.
        if (singleItemRowType == null || passes.isEmpty() || position == RecyclerView.NO_POSITION) return

        val singleItemRowHolder = SingleItemRowHolder(singleItemRowType, cardView, context)
        singleItemRowHolder.setPassType(passTypeEnum)
        singleItemRowHolder.bindPass(passes[position], false)
        // Appends, so rows pile up unless removeRows runs before the holder is filled again.
        singleItemContainer.addView(singleItemRowHolder.view)
    }

    fun bind(pass: Pass) {
        selectUnselectPassOverlay(pass)
        passTypeText.text = pass.getLabelName()

        if (pass.isUnavailable()) {
            bindUnavailableOverlay(pass)
        } else {
            // Hides the overlay and its parts for available passes, undoing bindUnavailableOverlay
            // from an earlier bind of this holder.
            unavailableOverlay.visibility = View.GONE
            unavailableIcon.visibility = View.GONE
            unavailableText.visibility = View.GONE
            unavailableReasonText.visibility = View.GONE
        }

        setupMoreDotsClickListener(pass)

        // Posting puts the announcement on the view's message queue, so it runs after this bind
        // returns rather than during it.
        cardView.post {
            UseTicketsAccessibility.announceForAccessibility(cardView, pass.accessibilityText.toString())
        }
    }

    fun removeRows() {
        singleItemContainer.removeAllViews()
    }

    fun setClickListener(clickListener: UseTicketsAdapterNew.ClickListener) {
        this.clickListener = clickListener
    }

    fun setPassType(passType: Enum<PassType>) {
        passTypeEnum = passType
    }

    fun setPasses(passes: List<Pass>) {
        Timber.tag("TAG").d("PASSES: ${passes.size}")
        this.passes = passes
    }

    fun showDots(show: Boolean) {
        // true sets VISIBLE and false sets GONE, so hidden dots take no space in the layout.
        moreDots.isVisible = show
    }
}

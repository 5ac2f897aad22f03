/*
 * Shows a list of fare media as themed cards in a RecyclerView. The adapter keeps a private list
 * that addAll replaces wholesale, then rebinds everything. Each bind passes one item and the
 * shared ConfHelper to the view holder. The view holder sets colors, logo, labels and visibility
 * based on several checks: whether the item is a bank card (type 223 or bank card details
 * present), whether it is blocked (state 2), whether transfer time is enabled, and whether the
 * device is online. When commuter benefits funds are allowed, tapping the balance group opens a
 * dialog that splits the balance into general and commuter benefit funds.
 */
package co.tallato.manage

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.Api.ApiUtility
import co.tallato.widgets.DateTimeTextView
import co.tallato.widgets.LoadingTextView
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.isOnline
import co.tallato.widgets.util.show
import co.tallato.widgets.util.showFundsBreakupDialog
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmField
import org.ridemetro.qticketing.R
import timber.log.Timber

class ManageCardsAdapter(private val confHelper: ConfHelper) : RecyclerView.Adapter<ManageCardsAdapter.ManageCardsViewHolder>() {

    /**
     * Backing list for every position and id lookup; only addAll changes it.
     */
    private val fareMediaList: MutableList<FareMedium> = mutableListOf()

    init {
        // Stable ids let the RecyclerView match existing views to items across a full
        // notifyDataSetChanged; the ids come from getItemId.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = fareMediaList.size

    /**
     * The id is the uuid's 32-bit hashCode widened to Long, so items with equal uuids get equal
     * ids.
     */
    override fun getItemId(position: Int): Long = fareMediaList[position].uuid.hashCode().toLong()

    /**
     * Clears before adding, so repeated calls never pile up old items; passing an empty list
     * empties the adapter.
     */
    fun addAll(fareMedia: List<FareMedium>) {
        fareMediaList.clear()
        fareMediaList.addAll(fareMedia)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ManageCardsViewHolder, position: Int) {
        holder.bind(fareMediaList[position], confHelper)
    }

    /**
     * Inflated with attachToRoot false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManageCardsViewHolder = ManageCardsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.manage_cards_item, parent, false))

    /**
     * Holders are recycled, so bind must set every view whose state differs between items, or
     * values from the previous item stay visible.
     */
    class ManageCardsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        // Nullable @JvmField fields let ButterKnife assign the views directly; every later use
        // goes through a safe call.
        @BindView(R.id.cardView) @JvmField var cardView: CardView? = null
        @BindView(R.id.imageViewLogo) @JvmField var imageViewLogo: ImageView? = null
        @BindView(R.id.textViewStoredValue) @JvmField var textViewStoredValue: LoadingTextView? = null
        @BindView(R.id.textViewCategory) @JvmField var textViewCategory: TextView? = null
        @BindView(R.id.cardNameTextView) @JvmField var textViewCardName: TextView? = null
        @BindView(R.id.cardNumberTextView) @JvmField var textViewCardNumber: TextView? = null
        @BindView(R.id.textViewLastUpdatedLabel) @JvmField var textViewLastUpdatedLabel: TextView? = null
        @BindView(R.id.textViewLastUpdated) @JvmField var textViewLastUpdated: DateTimeTextView? = null
        @BindView(R.id.textViewTransferTimeLabel) @JvmField var textViewTransferTimeLabel: TextView? = null
        @BindView(R.id.textViewTransferTime) @JvmField var textViewTransferTime: TextView? = null
        @BindView(R.id.textViewCardStatus) @JvmField var textViewCardStatus: TextView? = null
        @BindView(R.id.textViewCardType) @JvmField var textViewCardType: TextView? = null
        @BindView(R.id.blockedCardMessage) @JvmField var blockedCardMessage: TextView? = null
        @BindView(R.id.dividerGuidelineBottomMost) @JvmField var bottomGuideline: Guideline? = null
        @BindView(R.id.balance_info_group) @JvmField var balanceInfoGroup: Group? = null
        // Read from ConfHelper on the first bind of this holder and reused on later binds of the
        // same holder.
        private var commuterBenefitsAllowed: Boolean? = null

        init {
            // Must run before bind, since until then every bound field is still null.
            ButterKnife.bind(this, itemView)
        }

        // Applies theme colors first, then chooses the card number, logo and labels from the
        // item's type, bank card details and state, and finally sets the stored value and the
        // click handler.
        fun bind(fareMedium: FareMedium, confHelper: ConfHelper) {

            cardView?.setCardBackgroundColor(confHelper.dataThemeBackgroundColor)
            textViewCardName?.setTextColor(confHelper.dataThemePrimaryTextColor)
            textViewCardNumber?.setTextColor(confHelper.dataThemePrimaryTextColor)
            textViewCategory?.setTextColor(confHelper.dataThemePrimaryTextColor)
            textViewLastUpdated?.setTextColor(confHelper.dataThemePrimaryTextColor)
            textViewLastUpdatedLabel?.setTextColor(confHelper.dataThemePrimaryTextColor)
            textViewTransferTimeLabel?.setTextColor(confHelper.dataThemePrimaryTextColor)
            textViewTransferTime?.setTextColor(confHelper.dataThemePrimaryTextColor)
            if (commuterBenefitsAllowed == null) {
                commuterBenefitsAllowed = confHelper.isCommuterBenefitsFundsAllowed
            }
            // A null flag counts as false, which hides the balance group.
            balanceInfoGroup?.visibility = if (commuterBenefitsAllowed ?: false) View.VISIBLE else View.GONE
            val cardName = fareMedium.nickname ?: ""
            textViewCardName?.text = fareMedium.nickname
            // A null or empty nickname hides the name with INVISIBLE, so the row keeps its space.
            textViewCardName?.visibility = if (TextUtils.isEmpty(cardName)) View.INVISIBLE else View.VISIBLE
            // 223 is the credit card fare medium type
            if (fareMedium.type == 223 || fareMedium.bankCardDetails != null) {
                // Bank cards never show a balance group; the number is the masked bin and last
                // four digits, formatted into the fare medium id string.
                balanceInfoGroup?.setVisibility(View.GONE)
                textViewCardNumber?.text = String.format(textViewCardNumber?.context!!.getString(R.string.fare_medium_id), String.format(textViewCardNumber?.context!!.getString(R.string.emv_card_mask_value), fareMedium.bankCardDetails?.bin, fareMedium.bankCardDetails?.lastFourDigits))
            } else {
                // Without commuter benefits, only the stored value view is made visible and the
                // group is left as set above.
                if (commuterBenefitsAllowed == true) {
                    balanceInfoGroup?.setVisibility(View.VISIBLE)
                } else {
                    textViewStoredValue?.setVisibility(View.VISIBLE)
                }
                textViewCardNumber?.text = String.format(textViewCardNumber?.context!!.getString(R.string.fare_medium_id), fareMedium.printedCardNumber)
            }
            textViewCategory?.text = fareMedium.category

            // A missing download time becomes 0L, the epoch; a null result later means the last
            // update time is hidden.
            val lastUpdatedDate: String? = confHelper.getFormattedDateAndTime(fareMedium.lastDownloadTime ?: 0L, false)

            // For bank cards the brand is lowercased and stripped of whitespace, so "Master Card"
            // becomes "mastercard" and matches; an unknown or null brand gives no logo.
            val drawable: Drawable? = when(fareMedium.bankCardDetails != null) {
                true -> {
                    val cardType = fareMedium.bankCardDetails?.cardBrand?.toLowerCase(Locale.ROOT)?.replace("\\s+".toRegex(), "")
                    when (cardType) {
                        "mastercard" -> ContextCompat.getDrawable(itemView.context, R.drawable.master_card_type)
                        "amex" -> ContextCompat.getDrawable(itemView.context, R.drawable.amex_card_type)
                        "visa" -> ContextCompat.getDrawable(itemView.context, R.drawable.visa_card_type)
                        "discover" -> ContextCompat.getDrawable(itemView.context, R.drawable.discover_card_type)
                        "interac" -> ContextCompat.getDrawable(itemView.context, R.drawable.interac_card_type)
                        else -> null
                    }
                }
                false -> {
                    // A failed logo lookup is logged and yields null instead of stopping the bind.
                    try {
                        confHelper.getDrawableByName("fare_medium_logo")
                    } catch (e: Exception) {
                        Timber.e("Failure to get drawable id. %s", e.toString())
                        null
                    }
                }
            }

            // A null drawable clears any logo left from a recycled item.
            imageViewLogo?.setImageDrawable(drawable)

            // state 2 is a blocked card
            when(fareMedium.state) {
                // Blocked cards dim the logo to half opacity, hide transfer and last update views
                // and show the blocked message.
                2 -> {
                    imageViewLogo?.alpha = .5f
                    textViewTransferTimeLabel?.hide()
                    textViewTransferTime?.hide()
                    textViewLastUpdatedLabel?.hide()
                    textViewLastUpdated?.hide()
                    blockedCardMessage?.show()
                }
                else -> {
                    imageViewLogo?.alpha = 1f
                    // Optional map of labels keyed by language tag, such as "en-US".
                    val lastUpdateLabels = confHelper.conf?.clients?.customerMobile?.fareMediaLastUpdateLabel
                    if (null != lastUpdatedDate) {
                        textViewLastUpdatedLabel?.setVisibility(View.VISIBLE)
                        textViewLastUpdated?.setVisibility(View.VISIBLE)
                        // With the device locale "fr-CA" the label is taken from the "fr-CA" entry
                        // if present, otherwise from "en-US", otherwise from the string resource;
                        // the trailing space separates it from the time.
                        lastUpdateLabels?.let { hash ->
                            val localeId = Locale.getDefault().toLanguageTag()
                            // fall back to en-US, then to the local translation
                            val lastUpdateLabel =
                                if (hash.containsKey(localeId)) hash[localeId]
                                else if (hash.containsKey("en-US")) hash["en-US"]
                                else itemView.context.getString(R.string.fare_medium_last_update)
                            textViewLastUpdatedLabel?.text = "$lastUpdateLabel" + " "
                        } ?: run {
                            // With no label map in the configuration, the string resource is used.
                            textViewLastUpdatedLabel?.setText("${textViewLastUpdated?.context?.getString(R.string.fare_medium_last_update)}" + " ")
                        }
                        // give the last update time, formatted for the locale
                        textViewLastUpdated?.setDateTime(Date(fareMedium.lastDownloadTime ?: 0L), confHelper.dateTimeLocaleFormatTriple.third, confHelper.dateTimeLocaleFormatTriple.first, confHelper.dateTimeLocaleFormatTriple.second)
                    } else {
                        // Only the time view is hidden here; the label's visibility is left
                        // unchanged.
                        textViewLastUpdated?.visibility = View.INVISIBLE
                    }
                    if (confHelper.isTransferTimeEnabled) {
                        textViewTransferTimeLabel?.visibility = View.VISIBLE
                        textViewTransferTime?.visibility = View.VISIBLE

                        // The text and content description are reset first, so an empty transfer
                        // time shows nothing instead of a recycled holder's value.
                        textViewTransferTimeLabel?.text = textViewTransferTimeLabel?.context?.getString(R.string.fare_medium_transfer_time)
                        textViewTransferTime?.text = ""
                        textViewTransferTime?.contentDescription = null
                        // A missing context counts as offline.
                        val isConnected = textViewTransferTime?.context?.isOnline() ?: false
                        if (isConnected) {
                            if (fareMedium.transferTime?.isNotEmpty() == true) {
                                // A calendar that cannot be produced falls back to 0 millis, so
                                // the formatted time is the epoch.
                                val transferCal = ApiUtility.getCalendarFromS(fareMedium.transferTime!!)
                                textViewTransferTime?.text = "${textViewTransferTime?.context
                                        ?.getString(R.string.fare_medium_transfer_time_text)} ${confHelper.getFormattedDateAndTime(transferCal?.timeInMillis
                                                ?: 0, false)}"

                                // Screen readers get the accessibility date format instead of the
                                // visual one.
                                textViewTransferTime?.let {
                                    it.contentDescription = "${it.context?.getString(R.string.fare_medium_transfer_time_text)} ${confHelper.getFormattedDateAndTimeForAccessibility(transferCal?.timeInMillis ?: 0L)}"
                                }
                            }

                        } else {
                            // Offline, the offline message takes the place of the transfer time.
                            textViewTransferTime?.let {
                                it.text = textViewTransferTimeLabel?.context
                                        ?.getString(R.string.fare_medium_transfer_time_offline_msg)
                            }
                        }
                    } else {
                        textViewTransferTimeLabel?.setVisibility(View.GONE)
                        textViewTransferTime?.setVisibility(View.GONE)
                        // Without transfer rows, the bottom guideline moves to 93% of the height
                        // to close the gap they leave.
                        bottomGuideline?.let {
                            val lp = it.layoutParams as ConstraintLayout.LayoutParams
                            lp.guidePercent = 0.93f
                            it.layoutParams = lp
                        }

                        // setPadding takes raw pixels, so 16 is not scaled by screen density.
                        textViewLastUpdated?.setPadding(0, 16, 0, 0)
                    }
                    blockedCardMessage?.hide()

                }
            }

            // Formatted with the configured currency symbol and reused for the label and the
            // accessibility text below.
            val strStoredValue = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(fareMedium.storedValue)

            textViewStoredValue?.setLoadedText(strStoredValue)
            // The status view is shown only for state 2, matching the blocked branch above.
            textViewCardStatus?.setVisibility(if (fareMedium.state == 2) View.VISIBLE else View.GONE)
            val context = itemView.context
            // This needs both type 223 and bank card details, which is narrower than the earlier
            // bank card check. A bank card with another type therefore gets the physical or
            // virtual label and keeps its stored value text.
            if (fareMedium.type == 223 && null != fareMedium.bankCardDetails) {
                textViewCardType?.setText(context.getString(R.string.fare_medium_credit_card))
                textViewStoredValue?.setLoadedText("")
            } else {
                textViewStoredValue?.setLoadedText(strStoredValue)
                // 220 is the virtual card fare medium type
                if (fareMedium.type == 220) {
                    textViewCardType?.setText(context.getString(R.string.fare_medium_type_virtual))
                } else {
                    textViewCardType?.setText(context.getString(R.string.fare_medium_type_physical))
                }
            }
            // Reads the setting directly from ConfHelper, not from the cached flag.
            if (confHelper.isCommuterBenefitsFundsAllowed) {
                balanceInfoGroup?.setContentDescription(itemView.context.getString(R.string.fare_medium_balance_voonly, strStoredValue))
                // The dialog lists postTaxBalance as the general fund and preTaxBalance as the
                // commuter benefit, each formatted with the currency symbol.
                balanceInfoGroup?.setOnClickListener(View.OnClickListener {
                    val amounts: ArrayList<Pair<String, String>> = ArrayList()
                    amounts.add(Pair(itemView.context.getString(R.string.fund_breakup_dialog_general_fund), confHelper.getConfigurationPurchaseOptionsCurrencySymbol(fareMedium.postTaxBalance)))
                    amounts.add(Pair(itemView.context.getString(R.string.fund_breakup_dialog_commuter_benefit), confHelper.getConfigurationPurchaseOptionsCurrencySymbol(fareMedium.preTaxBalance)))
                    itemView.context.showFundsBreakupDialog(
                        itemView.context.getString(R.string.fare_medium_fund_breakup_dialog_title),
                        amounts
                    )
                })
            }
        }
    }
}

/*
 * Binds one shopping-cart product card from an EntityResult: origin and destination, license plate
 * and spot, quantity, and the subscription switch. It extends BaseProductViewHolder and calls
 * super.bind first, so the visibility set here overrides the base. Quantity steps and switch
 * toggles write back into the EntityResult, then pass the current adapterPosition to the
 * BuyTicketActionsDelegate so the cart can refresh that row. Each change ends by rebuilding the
 * card's accessibility description from the text now shown in the views, so that call must come
 * after the text is updated.
 */
package co.tallato.buy_tickets.view_holders

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import co.tallato.buy_tickets.BuyTicketActionsDelegate
import co.tallato.databinding.CardViewProductsBinding
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.shopping_cart_new.NewShoppingCartActivityFragment
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.show
import org.ridemetro.qticketing.R

class CartProductViewHolder(
    cartBinding: CardViewProductsBinding,
    confHelper: ConfHelper,
    productQtys: Array<String>,
    quantityMap: HashMap<String, Int>,
    private val fragment: Fragment,
    private val isFareMediumScreen: Boolean,
    private val cartScreenActions: BuyTicketActionsDelegate
) : BaseProductViewHolder(
    cartBinding,
    confHelper,
    productQtys,
    quantityMap
) {
    /**
     * Keeps the constructor binding as a private property, since the constructor parameter alone
     * is not a property of this class.
     */
    private val cardBinding = cartBinding

    /**
     * Returns "plate / spot" only when input fields exist and both values are non-blank; for
     * example, plate "ABC123" and spot "7" give "ABC123 / 7". In every other case it returns an
     * empty string, and bind uses that empty result to hide tvZonePlace.
     */
    private fun getLicenseSpotText(entityResult: EntityResult): String {
        if (entityResult.hasInputFields()
            && !entityResult.inputFields?.licensePlateNumber.isNullOrBlank()
            && !entityResult.inputFields?.spotNumber.isNullOrBlank()) {
            return "${entityResult.inputFields?.licensePlateNumber} / ${entityResult.inputFields?.spotNumber}"
        }
        return ""
    }

    /**
     * Both applied filters must be non-null to get "origin / destination"; otherwise it returns an
     * empty string, which hides tvOrigDest. The long-name choice is looked up by the organization
     * uuid, which may be null.
     */
    private fun getOriginDestinationText(entityResult: EntityResult): String {
        val displayLongName = confHelper.isDisplayLongNameForOd(entityResult.organization?.uuid)
        val origin = entityResult.getAppliedFilters(
            "origin", displayLongName)
        val destination = entityResult.getAppliedFilters(
            "destination", displayLongName)
        if (origin != null && destination != null) {
            return "${origin} / ${destination}"
        }
        return ""
    }

    /**
     * Runs from the click listener after the switch has toggled, so isChecked is already the new
     * state. The checked track here uses the ConfHelper accent colour, whereas bind uses the
     * orgAccentBackgroundColor resource.
     */
    private fun setSwitchCompactColor() {
        val switchCompact = cardBinding.smSubscribe
        val context = cardBinding.smSubscribe.context
        switchCompact.thumbTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bt_very_light_gray))
        switchCompact.trackTintList =
            if (switchCompact.isChecked)
                ColorStateList.valueOf(confHelper.getAccentThemeBacgroundColor())
            else
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.warm_grey))
    }

    override fun bind(entityResult: EntityResult) {
        super.bind(entityResult)
        cardBinding.apply {
            val context = root.context

            val stringForOrigDest = getOriginDestinationText(entityResult)
            if (stringForOrigDest.isNotEmpty()) {
                tvOrigDest.text = stringForOrigDest
                tvOrigDest.show()
                // Accessibility follows visibility, so TalkBack skips the hidden origin and
                // destination text.
                tvOrigDest.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            } else {
                tvOrigDest.hide()
                tvOrigDest.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }

            // ZONE and PLACE
            tvZonePlace.text = getLicenseSpotText(entityResult)

            // quantity
            tvAmount.text = entityResult.quantity.toString()

            // The label wording depends on whether the card is shown on the fare-medium screen.
            tvSubscribe.text = if (isFareMediumScreen) context.getString(R.string.pass_auto_renewals_auto_renew) else context.getString(R.string.buy_tickets_popup_subscribe_button)
            smSubscribe.isChecked = entityResult.createSubscription

            smSubscribe.trackTintList =
                if (entityResult.createSubscription)
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.orgAccentBackgroundColor))
                else
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.warm_grey))

            // subscription section
            subscriptionSection.visibility = View.VISIBLE
            // These base-card views are always hidden in the cart, whatever the product.
            llValidity.visibility = View.GONE
            mlDatetimeLabel.visibility = View.GONE
            tvFareValue.visibility = View.GONE

            // if product has input fields hide few views
            if (entityResult.hasInputFields()) {
                ibDecrement.visibility = View.GONE
                ibIncrement.visibility = View.GONE
                tvAmount.visibility = View.GONE
            }

            // show zone and place only if product has input fields with values
            if (entityResult.hasInputFields() && getLicenseSpotText(entityResult).isNotEmpty()) {
                tvZonePlace.visibility = View.VISIBLE
            } else {
                tvZonePlace.visibility = View.GONE
            }

            if (entityResult.isSubscriptionEnabled) {
                smSubscribe.visibility = View.VISIBLE
                tvSubscribe.visibility = View.VISIBLE
            } else {
                smSubscribe.visibility = View.GONE
                tvSubscribe.visibility = View.GONE
            }
            // The listener is set again on every bind and captures the entityResult bound at that
            // time. It stores the switch state in createSubscription before notifying the
            // delegate, so the update reads the new value.
            smSubscribe.setOnClickListener{
                setSwitchCompactColor()
                entityResult.createSubscription = smSubscribe.isChecked
                cartScreenActions.updateItem(adapterPosition)
                updateCardContentDescription(entityResult)
            }
            // The row is removed by the position it has at click time. If the product carried a
            // promo code from a deeplink, the fragment, as NewShoppingCartActivityFragment, has
            // that code cleared.
            ibCloseBtn.setOnClickListener {
                cartScreenActions.removeItem(adapterPosition)
                if (entityResult.promoCodeFromDeeplink != null) {
                    (fragment as NewShoppingCartActivityFragment).setPromoCodeFromDeeplink(null)
                }
            }

            // Runs after the input-field check; a product with input fields keeps its stepper
            // hidden, otherwise the max-quantity rule decides whether it is shown.
            if(entityResult.maxQuantityForPurchase == 1 || entityResult.hasInputFields()){
                // For example, maxQuantityForPurchase of 1 hides the stepper, and 5 with no input
                // fields shows it.
                getBinding().ibDecrement.visibility = View.GONE
                getBinding().ibIncrement.visibility = View.GONE
                getBinding().tvAmount.visibility = View.GONE
            }
            else{
                getBinding().ibDecrement.visibility = View.VISIBLE
                getBinding().ibIncrement.visibility = View.VISIBLE
                getBinding().tvAmount.visibility = View.VISIBLE
            }
            // Called last because the description reads the text already set on the views above.
            updateCardContentDescription(entityResult)
        }
    }

    override fun decrementQuantity(entityResult: EntityResult) {
        // The base class changes the quantity first; the delegate then refreshes this row.
        super.decrementQuantity(entityResult)
        cartScreenActions.updateItem(adapterPosition)
    }

    override fun incrementQuantity(entityResult: EntityResult) {
        super.incrementQuantity(entityResult)
        cartScreenActions.updateItem(adapterPosition)
    }

    /**
     * Builds the description from the displayed view text and the live switch state, not from
     * entityResult fields, so it matches what is on screen.
     */
    override fun updateCardContentDescription(entityResult: EntityResult) {
        val cardBinding = getBinding()
        val context = cardBinding.root.context

        val name = cardBinding.tvProductNameValue
        val descriptionText = cardBinding.tvProductDescription
        val priceText = cardBinding.tvProductPrice
        val quantityIs = context.getString(R.string.buy_tickets_number_of_products_selected_vo_only)
        val quantity = cardBinding.tvAmount

        val fareTitle = cardBinding.tvSubscribe
        // Empty when the product has no subscription; otherwise the switch state picks the enabled
        // or disabled wording.
        val subscribeText: String = if (entityResult.isSubscriptionEnabled) {
            if (cardBinding.smSubscribe.isChecked) context.getString(R.string.buy_tickets_pass_auto_renewals_enabled)
            else context.getString(R.string.buy_tickets_pass_auto_renewals_disabled)
        }
        else ""
        // update content descrption for card
        cardBinding.rlProduct.contentDescription = "${name.text}\n" +
                "            \n" +
                "            ${descriptionText.text}\n" +
                "            \n" +
                "            ${priceText.text}\n" +
                "            \n" +
                "            $quantityIs ${quantity.text}\n" +
                "            \n" +
                "            ${fareTitle.text}\n" +
                "            $subscribeText\n" +
                "            "
        //TalkBack should read the quantity text with more information
        cardBinding.tvAmount.contentDescription = context.getString(R.string.buy_tickets_quantity_is_voonly) + cardBinding.tvAmount.text
    }
}

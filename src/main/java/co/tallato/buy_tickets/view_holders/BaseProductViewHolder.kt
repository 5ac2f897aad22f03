/*
 * Binds one product to a card and lets the plus and minus buttons change its quantity within
 * bounds. bind fills the texts and wires both buttons to the same EntityResult. Each step goes
 * through setQuantity, which writes the new number to the entity, to quantityMap and to the amount
 * text, then rebuilds the spoken description from the texts on screen.
 */
package co.tallato.buy_tickets.view_holders

import androidx.recyclerview.widget.RecyclerView
import co.tallato.databinding.CardViewProductsBinding
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.product_search.entity.EntityResult
import org.ridemetro.qticketing.R

/**
 * The product card of the store and the cart: name, description, unit price and the quantity
 * stepper. The quantity runs from 1 to the number of choices in productQtys (or the product's own
 * maximum when lower); quantityMap keeps the chosen quantity by product uuid.
 */
open class BaseProductViewHolder(
    private val binding: CardViewProductsBinding,
    protected val confHelper: ConfHelper,
    private val productQtys: Array<String>,
    private val quantityMap: HashMap<String, Int>
) : RecyclerView.ViewHolder(binding.root) {

    fun getBinding(): CardViewProductsBinding = binding

    /**
     * Runs again for each product a recycled holder shows; setOnClickListener replaces the
     * previous listeners, so the buttons always act on the latest entity.
     */
    open fun bind(entityResult: EntityResult) {
        binding.tvProductNameValue.text = entityResult.name
        binding.tvProductDescription.text = entityResult.description
        binding.tvProductPrice.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(entityResult.salePrice)
        binding.tvAmount.text = entityResult.quantity.toString()
        binding.ibIncrement.setOnClickListener { incrementQuantity(entityResult) }
        binding.ibDecrement.setOnClickListener { decrementQuantity(entityResult) }
        // Must come after the three texts above are set, since the description is read back from
        // those views.
        updateCardContentDescription(entityResult)
    }

    /**
     * With 10 choices and a product maximum of 4 this gives 4; a maximum of 0 or below counts as
     * no product limit, giving 10.
     */
    private fun maxQuantity(entityResult: EntityResult): Int =
        if (entityResult.maxQuantityForPurchase > 0) minOf(productQtys.size, entityResult.maxQuantityForPurchase) else productQtys.size

    open fun incrementQuantity(entityResult: EntityResult) {
        if (entityResult.quantity < maxQuantity(entityResult)) setQuantity(entityResult, entityResult.quantity + 1)
    }

    open fun decrementQuantity(entityResult: EntityResult) {
        // A quantity of 0 set by bind stays 0 here, while an increment moves it to 1.
        if (entityResult.quantity > 1) setQuantity(entityResult, entityResult.quantity - 1)
    }

    private fun setQuantity(entityResult: EntityResult, quantity: Int) {
        entityResult.quantity = quantity
        quantityMap[entityResult.uuid] = quantity
        binding.tvAmount.text = quantity.toString()
        updateCardContentDescription(entityResult)
    }

    open fun updateCardContentDescription(entityResult: EntityResult) {
        val context = binding.root.context
        binding.rlProduct.contentDescription = "${binding.tvProductNameValue.text}\n${binding.tvProductPrice.text}\n" +
                "${context.getString(R.string.buy_tickets_number_of_products_selected_vo_only)} ${binding.tvAmount.text}"
    }
}

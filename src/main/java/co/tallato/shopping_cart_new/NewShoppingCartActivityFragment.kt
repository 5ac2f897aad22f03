/*
 * Shows the cart kept by the app's cart store and lets the user edit it. onViewCreated observes
 * the store's LiveData. Each emission replaces the local items with copies, refreshes the adapter,
 * and recomputes the total and the empty state. Edits from the card view holders arrive through
 * updateItem and removeItem, which build a list and write it to the store in a coroutine. Neither
 * edit touches the adapter directly. Checkout opens AcceptPaymentActivity with any promo code set
 * earlier through setPromoCodeFromDeeplink.
 */
package co.tallato.shopping_cart_new

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.buy_tickets.BuyTicketActionsDelegate
import co.tallato.buy_tickets.view_holders.CartProductViewHolder
import co.tallato.databinding.CardViewProductsBinding
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.shopping_cart.AcceptPaymentActivity
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R

/**
 * The cart: one card per line (quantity, auto-renew, remove) over the cart store, the total, and
 * checkout. Each change is written back to the store, which redraws the list.
 */
class NewShoppingCartActivityFragment : Fragment(), BuyTicketActionsDelegate {

    /**
     * Both are taken from the application component when the fragment object is constructed,
     * before any view exists.
     */
    private val cartStore = CustomerMobileApp.component.cartItemsLocalEntityStore()
    private val confHelper = CustomerMobileApp.component.getConfHelper()
    /**
     * The adapter reads this list. It is cleared and refilled on every store emission.
     */
    private val items = mutableListOf<EntityResult>()
    /**
     * Passed to every view holder; nothing in this fragment reads or writes it itself.
     */
    private val quantityMap = HashMap<String, Int>()
    /**
     * Stays null unless setPromoCodeFromDeeplink is called, in which case the checkout extra is
     * added as null.
     */
    private var promoCodeFromDeeplink: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shopping_cart_new, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.cartRecyclerView)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = CartAdapter()
        val checkout = view.findViewById<Button>(R.id.checkoutButton)
        checkout.setOnClickListener {
            startActivity(Intent(requireContext(), AcceptPaymentActivity::class.java)
                .putExtra(AcceptPaymentActivity.EXTRA_PROMO_CODE, promoCodeFromDeeplink))
        }
        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and a new one is attached when the view is recreated.
        cartStore.observableCartItem.observe(viewLifecycleOwner) { cart ->
            items.clear()
            // Each item is copied with copy() before being kept, so the list the screen edits is
            // not the list the store emitted.
            items.addAll(cart.map { it.copy() })
            list.adapter?.notifyDataSetChanged()
            // The total is the sum of salePrice times quantity over all lines, formatted with the
            // configured currency symbol; e.g. lines of 3 x 2 and 5 x 1 sum to 11 before
            // formatting.
            view.findViewById<TextView>(R.id.cartTotal).text = getString(
                R.string.cart_total, confHelper.getConfigurationPurchaseOptionsCurrencySymbol(items.sumOf { it.salePrice * it.quantity })
            )
            view.findViewById<View>(R.id.emptyCartText).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            // Checkout is disabled on an empty cart, so this screen never opens
            // AcceptPaymentActivity with no items.
            checkout.isEnabled = items.isNotEmpty()
        }
        // Reading the cart once hands the stored list to the observer above.
        lifecycleScope.launch { cartStore.getCartItems() }
    }

    fun setPromoCodeFromDeeplink(promoCode: String?) {
        promoCodeFromDeeplink = promoCode
    }

    override fun updateItem(position: Int) {
        // The position only has to be in range, e.g. to reject a stale position after the list
        // shrank. The whole current list is then saved, so a change must already be on the objects
        // in items for it to be written.
        if (position !in items.indices) return
        save(items.toList())
    }

    override fun removeItem(position: Int) {
        if (position !in items.indices) return
        // Builds a new list without that index and saves it. items itself is not changed here, so
        // the row disappears only once the store emits the new cart.
        save(items.filterIndexed { index, _ -> index != position })
    }

    private fun save(cart: List<EntityResult>) {
        // Copies again before writing, so the store receives objects separate from those the
        // adapter still shows. The launch is tied to the fragment's lifecycle and is cancelled if
        // the fragment is destroyed first.
        lifecycleScope.launch { cartStore.updateCartItems(cart.map { it.copy() }) }
    }

    private inner class CartAdapter : RecyclerView.Adapter<CartProductViewHolder>() {
        /**
         * Quantity choices "1" through "10", shared by every holder.
         */
        private val quantities = Array(10) { (it + 1).toString() }

        /**
         * Each holder gets the shared quantity choices and quantityMap, and the fragment, which
         * implements BuyTicketActionsDelegate, as the receiver of its item actions.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CartProductViewHolder(
            CardViewProductsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            confHelper, quantities, quantityMap, this@NewShoppingCartActivityFragment, false, this@NewShoppingCartActivityFragment
        )

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: CartProductViewHolder, position: Int) = holder.bind(items[position])
    }
}

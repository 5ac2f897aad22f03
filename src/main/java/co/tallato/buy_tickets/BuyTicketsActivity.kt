package co.tallato.buy_tickets

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.base.ToolbarActivity
import co.tallato.base.ViewModelFactory
import co.tallato.buy_tickets.filters.StoreFiltersViewModel
import co.tallato.buy_tickets.view_holders.BaseProductViewHolder
import co.tallato.data.cart.local.CartItemsLocalEntityStore
import co.tallato.databinding.CardViewProductsBinding
import co.tallato.domain.interactor.newStoreFilters.StoreFilterUseCaseValue
import co.tallato.domain.interactor.product.GetProductsUseCase
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.store.filter.AppliedFilter
import co.tallato.domain.model.store.filter.FilterDetails
import co.tallato.domain.model.store.filter.FilterResult
import co.tallato.sdk.model.product_search.entity.EntityResult
import co.tallato.sdk.post_body.PostSearch
import co.tallato.sdk.post_body.Sort
import co.tallato.shopping_cart_new.NewShoppingCartActivity
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import javax.inject.Inject

/**
 * The store: the organization's products (those for a fare medium when the "fareMediumId" extra
 * is given), narrowed by the filter values picked, each put in the cart by a tap with the quantity
 * chosen on its card. Opened from a deep link ("deepLinkUrl") whose product_search parameter names
 * a filter value, the store starts filtered by that value.
 */
class BuyTicketsActivity : ToolbarActivity() {

    @Inject
    lateinit var getProductsUseCase: GetProductsUseCase

    @Inject
    lateinit var cartStore: CartItemsLocalEntityStore

    private lateinit var filtersViewModel: StoreFiltersViewModel
    private val appliedFilters = mutableListOf<AppliedFilter>()
    private val products = mutableListOf<EntityResult>()
    private val quantityMap = HashMap<String, Int>()
    private var fareMediumId: String? = null
    /** The deep link's filter, looked up and waiting for the filter values to apply it. */
    private var deepLinkFilter: FilterDetails? = null
    private var lookingUpDeepLink = false
    /** Counts product searches; only the latest one's answer is shown. */
    private var productsGeneration = 0

    override fun getLayoutRes(): Int = R.layout.activity_buy_tickets

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CustomerMobileApp.component.inject(this)
        setToolbarTitle(getString(R.string.screen_title_store))
        fareMediumId = intent.getStringExtra("fareMediumId")

        val productList = findViewById<RecyclerView>(R.id.storeProducts)
        productList.layoutManager = LinearLayoutManager(this)
        productList.adapter = ProductsAdapter()

        val cartButton = findViewById<Button>(R.id.viewCartButton)
        cartButton.setOnClickListener { startActivity(Intent(this, NewShoppingCartActivity::class.java)) }
        cartStore.observableCartItem.observe(this) { items ->
            cartButton.text = getString(R.string.store_view_cart, items.sumOf { it.quantity })
        }

        filtersViewModel = ViewModelProvider(this, ViewModelFactory(StoreFiltersViewModel::class.java))
            .get(StoreFiltersViewModel::class.java)
        filtersViewModel.filtersLiveData.observe(this) {
            if (applyDeepLinkFilter(it)) return@observe
            showFilters(it)
        }
        val filterName = intent.getStringExtra("deepLinkUrl")?.let { Uri.parse(it).getQueryParameter("product_search") }
        if (filterName.isNullOrEmpty()) {
            load()
            return
        }
        filtersViewModel.deepLinkFiltersLiveData.observe(this) { details ->
            lookingUpDeepLink = false
            deepLinkFilter = details.firstOrNull()
            if (deepLinkFilter == null) load() else filtersViewModel.loadFilters(emptyList(), fareMediumId, null)
        }
        // A failed lookup opens the store unfiltered.
        filtersViewModel.errorLiveData.observe(this) {
            if (lookingUpDeepLink || deepLinkFilter != null) {
                lookingUpDeepLink = false
                deepLinkFilter = null
                load()
            }
        }
        lookingUpDeepLink = true
        filtersViewModel.getFilterNameDetails(filterName)
    }

    /**
     * Picks the value the deep link names (its filter's key and the value) among the filters, then
     * loads the store with it; false when no deep-link filter waits.
     */
    private fun applyDeepLinkFilter(filters: List<FilterResult>): Boolean {
        val wanted = deepLinkFilter ?: return false
        deepLinkFilter = null
        filters.filter { it.key == wanted.keyName }.flatMap { it.values }
            .firstOrNull { it.value.equals(wanted.keyValue, ignoreCase = true) }?.let { appliedFilters.add(it) }
        load()
        return true
    }

    /** Asks for the filters and the products that match the values picked. */
    private fun load() {
        filtersViewModel.loadFilters(appliedFilters.toList(), fareMediumId, null)
        val generation = ++productsGeneration
        lifecycleScope.launch {
            val search = PostSearch(
                _return = "ENTITY",
                appliedFilters = appliedFilters.toMutableList(),
                sort = mutableListOf(Sort("list_priority", "asc")),
                fareMediaId = fareMediumId
            )
            val result = getProductsUseCase(StoreFilterUseCaseValue(search))
            if (generation != productsGeneration) return@launch
            if (result is Result.Success) {
                products.clear()
                products.addAll(result.data.entityResults)
                findViewById<RecyclerView>(R.id.storeProducts).adapter?.notifyDataSetChanged()
            }
            findViewById<TextView>(R.id.storeEmptyText).visibility =
                if (result is Result.Success && products.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** One toggle per filter value; a picked value stays shown and picked. */
    private fun showFilters(filters: List<FilterResult>) {
        val container = findViewById<LinearLayout>(R.id.storeFilters)
        container.removeAllViews()
        filters.flatMap { it.values }.forEach { value ->
            val toggle = ToggleButton(this)
            val label = value.shortName
            toggle.text = label
            toggle.textOn = label
            toggle.textOff = label
            toggle.isChecked = appliedFilters.any { it.uuid == value.uuid }
            toggle.setOnClickListener {
                if (!appliedFilters.removeAll { it.uuid == value.uuid }) appliedFilters.add(value)
                load()
            }
            container.addView(toggle)
        }
    }

    /** Puts the product in the cart, or adds the quantity to the line already there. */
    private fun addToCart(product: EntityResult) {
        lifecycleScope.launch {
            val cart = cartStore.getCartItems().data.map { it.copy() }.toMutableList()
            val line = cart.firstOrNull { it.uuid == product.uuid }
            if (line != null) line.quantity += product.quantity else cart.add(product.copy())
            cartStore.updateCartItems(cart)
        }
    }

    private inner class ProductsAdapter : RecyclerView.Adapter<BaseProductViewHolder>() {
        private val quantities = Array(10) { (it + 1).toString() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseProductViewHolder(
            CardViewProductsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            confHelper, quantities, quantityMap
        )

        override fun getItemCount() = products.size

        override fun onBindViewHolder(holder: BaseProductViewHolder, position: Int) {
            val product = products[position]
            holder.bind(product)
            holder.getBinding().ibCloseBtn.visibility = View.GONE
            holder.getBinding().subscriptionSection.visibility = View.GONE
            holder.getBinding().rlProduct.setOnClickListener { addToCart(product) }
        }
    }
}

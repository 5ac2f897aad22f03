/*
 * Loads the user's orders from OrderHistoryUseCase in pages of PAGE_SIZE, sorted by created_at
 * descending, and appends each page to the shared orders list that OrdersAdapter reads. onCreate
 * sets up the list and asks for page 1. Binding the last row asks for the next page, until a page
 * shorter than PAGE_SIZE marks the end. The loading flag keeps a second request from starting
 * while one is still outstanding.
 */
package co.tallato.purchase_history

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.base.MasterActivity
import co.tallato.databinding.FragmentOrderHistoryBinding
import co.tallato.domain.interactor.purchase_history.OrderHistoryUseCase
import co.tallato.domain.interactor.purchase_history.OrderHistoryUseCaseValue
import co.tallato.domain.model.common.Result
import co.tallato.receipt.ReceiptActivity
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.model.common.Order
import org.ridemetro.qticketing.R
import javax.inject.Inject

/**
 * The user's orders, newest first, a page at a time (the next page loads at the end of the list);
 * a tap opens the order's receipt.
 */
class OrderHistoryActivity : MasterActivity() {

    /**
     * Filled by CustomerMobileApp.component.inject in onCreate, which has to run before loadPage.
     */
    @Inject
    lateinit var orderHistoryUseCase: OrderHistoryUseCase

    private lateinit var binding: FragmentOrderHistoryBinding
    /**
     * Orders loaded so far, in page order. This list is only ever appended to, and the adapter
     * indexes it directly.
     */
    private val orders = mutableListOf<Order>()
    /**
     * Page number for the next request. It starts at 1 and goes up only after a page arrives
     * successfully.
     */
    private var nextPage = 1
    /**
     * Set once a page comes back short. With pages of 20, 20 and 7 it turns true after the third.
     * If the last page is exactly full, one more request returns 0 orders and sets it then.
     */
    private var lastPageLoaded = false
    /**
     * Set while a request is outstanding and cleared by any result other than Loading.
     */
    private var loading = false

    override fun getLayoutRes(): Int = R.layout.activity_order_history

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before loadPage below, because orderHistoryUseCase is lateinit and reading it
        // earlier throws.
        CustomerMobileApp.component.inject(this)
        setToolbarTitle(getString(R.string.screen_title_purchase_history))
        setNavigationViewCheckedItem("purchase_history")
        // Binds to the orderHistoryLayout view already in the activity's content; it does not
        // inflate a new one.
        binding = FragmentOrderHistoryBinding.bind(findViewById(R.id.orderHistoryLayout))
        binding.orderHistoryRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.orderHistoryRecyclerView.adapter = OrdersAdapter()
        loadPage()
    }

    private fun loadPage() {
        // When the last row is bound again while a page is in flight, this returns early, so the
        // same page is not requested twice.
        if (loading) return
        loading = true
        // Requests page nextPage with PAGE_SIZE orders, newest first. The observer is tied to this
        // activity's lifecycle.
        orderHistoryUseCase.getLiveData(OrderHistoryUseCaseValue(PAGE_SIZE, nextPage, "created_at", "desc")).observe(this) { result ->
            if (result !is Result.Loading) loading = false
            // Only a success changes the list. After an error, loading is already cleared, so the
            // next bind of the last row retries the same page.
            if (result is Result.Success) {
                // A null order list counts as an empty page, which also ends the paging.
                val page = result.data.orders.orEmpty()
                lastPageLoaded = page.size < PAGE_SIZE
                // Moves to the next page only after a success.
                nextPage++
                orders.addAll(page)
                // Redraws every row, not just the ones that were added.
                binding.orderHistoryRecyclerView.adapter?.notifyDataSetChanged()
                // The empty text shows only when no order has been loaded at all.
                findViewById<View>(R.id.orderHistoryEmptyText).visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Declared inner so it can read the activity's orders and confHelper and start the receipt
     * screen.
     */
    private inner class OrdersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A plain holder. Each bind looks up the row's views by id.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.order_history_item, parent, false)) {}

        override fun getItemCount() = orders.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val order = orders[position]
            val view = holder.itemView
            // If createdAt cannot be turned into a Calendar, date is null and the date text is
            // cleared.
            val date = ApiUtility.getCalendarFromS(order.createdAt)?.time
            // Uses the order's uuid when it has no order number.
            view.findViewById<TextView>(R.id.orderHistoryNumber).text = getString(R.string.receipt_order_number, order.orderNumber ?: order.uuid)
            view.findViewById<TextView>(R.id.orderHistoryDate).text = date?.let { confHelper.dateDisplayFormat.format(it) }
            view.findViewById<TextView>(R.id.orderHistoryTotal).text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(order.total)
            view.setOnClickListener {
                // The whole Order travels in the intent under the "Receipt" extra.
                startActivity(Intent(this@OrderHistoryActivity, ReceiptActivity::class.java).putExtra("Receipt", order))
            }
            // Binding the last row triggers the next page. With 20 orders, binding position 19
            // asks for page 2 unless the end has been reached.
            if (position == orders.size - 1 && !lastPageLoaded) loadPage()
        }
    }

    private companion object {
        /**
         * The size of each request, and also the threshold below which a page counts as the last
         * one.
         */
        const val PAGE_SIZE = 20
    }
}

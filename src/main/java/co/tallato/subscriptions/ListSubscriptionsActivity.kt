/*
 * Lists subscriptions and cancels them. onCreate injects the two use cases, sets up the list and
 * calls load. load shows a loading state and observes SubscriptionsUseCase for the fare_media_id
 * extra, which is null when absent. A success replaces the list and shows either the empty state
 * or the content. A failure shows an error whose retry calls load again. Cancelling asks for
 * confirmation, then observes CancelSubscriptionsUseCase and reloads the whole list on success.
 * Loading, empty, error and content states are all switched on the one EmptyStateLayout.
 */
package co.tallato.subscriptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.base.ToolbarActivity
import co.tallato.domain.interactor.subscriptions.CancelSubscriptionsUseCase
import co.tallato.domain.interactor.subscriptions.CancelSubscriptionsUseCaseValue
import co.tallato.domain.interactor.subscriptions.SubscriptionsUseCase
import co.tallato.domain.interactor.subscriptions.SubscriptionsUseCaseValue
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.subscriptions.Subscription
import co.tallato.widgets.emptystateview.EmptyStateLayout
import com.google.gson.JsonObject
import org.ridemetro.qticketing.R
import javax.inject.Inject

/**
 * The pass auto-renewals of the card in the "fare_media_id" extra (a card's actions), or of all the
 * user's cards (the menu), under the "title" extra; each can be cancelled after a confirmation.
 */
class ListSubscriptionsActivity : ToolbarActivity() {

    /**
     * Both use cases are set only by the inject call in onCreate; reading either before that
     * throws, as they are lateinit.
     */
    @Inject
    lateinit var subscriptionsUseCase: SubscriptionsUseCase

    @Inject
    lateinit var cancelSubscriptionsUseCase: CancelSubscriptionsUseCase

    private lateinit var emptyState: EmptyStateLayout
    /**
     * Backs the adapter; it is cleared and refilled on every successful load.
     */
    private val subscriptions = mutableListOf<Subscription>()

    override fun getLayoutRes() = R.layout.activity_list_subscriptions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before load() below, which reads subscriptionsUseCase.
        CustomerMobileApp.component.inject(this)
        // A missing title extra falls back to the default subscriptions title.
        setToolbarTitle(intent.extras?.getString("title") ?: getString(R.string.subscriptions_title))
        emptyState = findViewById(R.id.subscriptionsEmptyState)
        val list = findViewById<RecyclerView>(R.id.subscriptionsRecyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = SubscriptionsAdapter()
        load()
    }

    private fun load() {
        // The loading state is shown on every load, including retries and the reload after a
        // cancel.
        emptyState.showLoading(R.drawable.tickets_material, getString(R.string.loading))
        // getLiveData is called afresh on each load, and its result is observed with this activity
        // as the lifecycle owner.
        subscriptionsUseCase.getLiveData(SubscriptionsUseCaseValue(intent.extras?.getString("fare_media_id"))).observe(this) { result ->
            when (result) {
                is Result.Success -> {
                    subscriptions.clear()
                    // A null subscriptions list counts as empty.
                    subscriptions.addAll(result.data.subscriptions.orEmpty())
                    findViewById<RecyclerView>(R.id.subscriptionsRecyclerView).adapter?.notifyDataSetChanged()
                    if (subscriptions.isEmpty()) emptyState.showEmpty(R.drawable.tickets_material, getString(R.string.subscriptions_empty))
                    else emptyState.showContent()
                }
                is Result.Failure -> showError(result.bmError.firstOrNull()?.message)
                else -> {}
            }
        }
    }

    private fun showError(message: String?) {
        // A null or empty server message falls back to the generic loading error. The retry button
        // always runs load, even when the failure came from a cancel.
        emptyState.showError(R.drawable.error_material, getString(R.string.popup_error),
            if (message.isNullOrEmpty()) getString(R.string.error_loading_message) else message,
            getString(R.string.popup_retry)) { load() }
    }

    private fun confirmCancel(subscription: Subscription) {
        // Only the positive button cancels; the negative button has no listener and just dismisses
        // the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.subscriptions_cancel_title)
            .setMessage(getString(R.string.subscriptions_cancel_message, subscription.productName))
            .setPositiveButton(R.string.subscriptions_cancel) { _, _ -> cancel(subscription) }
            .setNegativeButton(R.string.popup_cancel, null)
            .show()
    }

    private fun cancel(subscription: Subscription) {
        emptyState.showLoading(R.drawable.tickets_material, getString(R.string.loading))
        // The request carries the subscription's uuid and an empty JSON body. On success the whole
        // list is fetched again rather than the row being removed locally.
        cancelSubscriptionsUseCase.getLiveData(CancelSubscriptionsUseCaseValue(subscription.uuid, JsonObject())).observe(this) { result ->
            when (result) {
                is Result.Success -> load()
                is Result.Failure -> showError(result.bmError.firstOrNull()?.message)
                else -> {}
            }
        }
    }

    private inner class SubscriptionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A plain holder with no fields; its views are looked up by id on every bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.subscription_item, parent, false)
        ) {}

        override fun getItemCount() = subscriptions.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val subscription = subscriptions[position]
            val view: View = holder.itemView
            view.findViewById<TextView>(R.id.subscriptionName).text = subscription.productName
            // A missing renewal date shows as an empty string; the amount is formatted with the
            // configured currency symbol.
            view.findViewById<TextView>(R.id.subscriptionRenewal).text = getString(
                R.string.subscriptions_next_renewal, subscription.nextRenewalDate.orEmpty(),
                confHelper.getConfigurationPurchaseOptionsCurrencySymbol(subscription.amount)
            )
            // Each bind sets a fresh listener that captures this row's subscription, so a recycled
            // view cancels the one it currently shows.
            view.findViewById<Button>(R.id.subscriptionCancelButton).setOnClickListener { confirmCancel(subscription) }
        }
    }
}

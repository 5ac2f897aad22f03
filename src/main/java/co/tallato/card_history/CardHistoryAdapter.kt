/*
 * Shows a card's transactions in a list that diffs each submitted page against the previous one.
 * Rows are matched by transaction id, and each bind formats the time, place and money fields
 * through ConfHelper.
 */
package co.tallato.card_history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.tallato.domain.model.fare_medium.Transaction
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.Api.ApiUtility
import org.ridemetro.qticketing.R
import javax.inject.Inject

/** The rows of a card's history: description, time and place, amount and the balance after it. */
class CardHistoryAdapter @Inject constructor(private val confHelper: ConfHelper) :
    ListAdapter<Transaction, CardHistoryAdapter.TransactionViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Transaction>() {
            override fun areItemsTheSame(oldItem: Transaction, newItem: Transaction) = oldItem.transactionId == newItem.transactionId
            // Only the balance is compared, so a row with the same id and balance is not rebound
            // even when its other fields change.
            override fun areContentsTheSame(oldItem: Transaction, newItem: Transaction) = oldItem.balance == newItem.balance
        }
    }

    override fun submitList(list: List<Transaction>?) {
        // The fragment hands in the same growing list each page, so a copy is needed for a diff.
        super.submitList(list?.toList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TransactionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_history_item, parent, false))

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction = getItem(position)
        holder.description.text = transaction.description
        // When the timestamp can't be turned into a calendar, time is null and only the place is
        // shown.
        val time = ApiUtility.getCalendarFromS(transaction.time)?.let { confHelper.getFormattedDateAndTime(it.timeInMillis, false) }
        // Null parts are dropped before joining: time and place give "time · place", time alone
        // gives just the time, and neither gives empty text.
        holder.details.text = listOfNotNull(time, transaction.location).joinToString(" · ")
        holder.amount.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(transaction.amount)
        holder.balance.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(transaction.balance)
    }

    /**
     * Looks the four views up once when the row is created, so binding only sets text.
     */
    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val description: TextView = itemView.findViewById(R.id.transactionDescription)
        val details: TextView = itemView.findViewById(R.id.transactionDetails)
        val amount: TextView = itemView.findViewById(R.id.transactionAmount)
        val balance: TextView = itemView.findViewById(R.id.transactionBalance)
    }
}

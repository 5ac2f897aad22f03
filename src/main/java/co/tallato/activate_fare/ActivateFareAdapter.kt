/*
 * A RecyclerView adapter over a replaceable list of fare events. Each row shows an event's name,
 * description and selected state, and a tap marks that event selected and hands it, together with
 * the whole current list, to the listener.
 */
package co.tallato.activate_fare

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.domain.model.activate_fare.FareEventDetail
import org.ridemetro.qticketing.R

/**
 * The fare events to choose from; a tap selects one and tells [listener].
 */
class ActivateFareAdapter(
    context: Context?,
    fareEventList: List<FareEventDetail>,
    private val listener: SelectionCallbackListener
) : RecyclerView.Adapter<ActivateFareAdapter.Holder>() {

    interface SelectionCallbackListener {
        fun onFareSelected(fareEventDetail: FareEventDetail, fareEventList: List<FareEventDetail>)
    }

    private val inflater = LayoutInflater.from(context)
    private var fareEvents: List<FareEventDetail> = fareEventList

    /**
     * Swaps in the given list itself and redraws every row, so later changes to that list's
     * objects show on the next bind.
     */
    fun updateList(fareEventList: List<FareEventDetail>) {
        fareEvents = fareEventList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflater.inflate(R.layout.activate_fare_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val event = fareEvents[position]
        holder.name.text = event.fareName
        holder.description.text = event.fareDescription
        // The selected look comes from the event's own flag, so a row reflects whatever that
        // object holds at bind time.
        holder.itemView.isSelected = event.isSelected
        holder.itemView.setOnClickListener {
            // Only this event's flag is set here. The adapter clears no other event's flag and
            // redraws no row itself.
            event.isSelected = true
            listener.onFareSelected(event, fareEvents)
        }
    }

    override fun getItemCount() = fareEvents.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.fare_event_name)
        val description: TextView = view.findViewById(R.id.fare_event_description)
    }
}

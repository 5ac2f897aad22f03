/*
 * Shows a list of Schedule trips in schedules_adapter_row rows, with departure time and arrival
 * time. SchedulesFragment replaces the whole list through submit, and each bind reads the row at
 * the bound position.
 */
package co.tallato.schedules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.gtfs.DataObjects.Schedule
import org.ridemetro.qticketing.R

/** The trips SchedulesFragment lists: departure and arrival time of each. */
class SchedulesAdapter : RecyclerView.Adapter<SchedulesAdapter.Holder>() {

    private var schedules: List<Schedule> = emptyList()

    /**
     * Keeps the given list itself, not a copy, and redraws every row. An empty list clears the
     * screen.
     */
    fun submit(list: List<Schedule>) {
        schedules = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.schedules_adapter_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.departs.text = schedules[position].departureTime
        holder.arrives.text = schedules[position].arrivalTime
    }

    override fun getItemCount() = schedules.size

    /**
     * Looks up the two text views once per holder, so binds do not search the row again.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val departs: TextView = view.findViewById(R.id.textViewDeparts)
        val arrives: TextView = view.findViewById(R.id.textViewArrivals)
    }
}

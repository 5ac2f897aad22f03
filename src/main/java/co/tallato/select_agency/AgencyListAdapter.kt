/*
 * Shows a fixed list of agencies in a RecyclerView and reports the one the user taps. The adapter
 * hands its click callback to each view holder it creates. bind() pushes the agency into the
 * item's data binding and attaches a click listener that passes that same agency back.
 */
package co.tallato.select_agency

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.tallato.databinding.ItemAgencyBinding
import co.tallato.domain.model.agency.Agency

class AgencyListAdapter(private val agencyList: List<Agency>, private val onAgencySelectListener: (Agency) -> Unit) : RecyclerView.Adapter<AgencyListAdapter.AgencyViewHolder>() {

    override fun getItemCount(): Int {
        return agencyList.count()
    }

    override fun onBindViewHolder(holder: AgencyViewHolder, position: Int) {
        holder.bind(agencyList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgencyViewHolder {
        val view = ItemAgencyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AgencyViewHolder(view, onAgencySelectListener)
    }


    class AgencyViewHolder(private val binding: ItemAgencyBinding, private val onAgencySelectedListener: (Agency) -> Unit) :
            RecyclerView.ViewHolder(binding.root) {

        fun bind(agency: Agency) {
            // 2 is the data binding variable id for the agency
            binding.setVariable(2, agency)
            // Applies the binding at once, so a recycled row shows its new agency immediately
            // instead of after the next frame.
            binding.executePendingBindings()
            binding.root.setOnClickListener {
                onAgencySelectedListener(agency)
            }
        }
    }
}

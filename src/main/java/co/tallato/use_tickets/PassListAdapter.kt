package co.tallato.use_tickets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.sdk.Pass
import org.ridemetro.qticketing.R

/**
 * One row per pass: its name, and why it is locked when it is.
 */
class PassListAdapter(private val onClick: (Pass) -> Unit) : RecyclerView.Adapter<PassListAdapter.Holder>() {

    var passes: List<Pass> = emptyList()
        private set

    fun setPasses(passes: List<Pass>) {
        this.passes = passes
        notifyDataSetChanged()
    }

    fun updatePass(pass: Pass) {
        val index = passes.indexOfFirst { it.uuid == pass.uuid }
        if (index >= 0) {
            passes = passes.toMutableList().also { it[index] = pass }
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_use_tickets_pass, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val pass = passes[position]
        holder.name.text = pass.labelName
        holder.status.visibility = if (pass.isUnavailable) View.VISIBLE else View.GONE
        if (pass.isUnavailable) {
            holder.status.text = holder.itemView.resources.getStringArray(R.array.pass_locked_reasons)
                .getOrElse(pass.lockedReason) { "" }
        }
        holder.itemView.setOnClickListener { onClick(pass) }
    }

    override fun getItemCount() = passes.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_pass_name)
        val status: TextView = view.findViewById(R.id.tv_pass_status)
    }
}

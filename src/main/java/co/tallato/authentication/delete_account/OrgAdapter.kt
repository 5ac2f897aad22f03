/*
 * Shows the list of names in two columns by binding two names into the row at each even position
 * and leaving rows at odd positions without the separator.
 */
package co.tallato.authentication.delete_account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.tallato.databinding.AccountDeleteGridItemsBinding

class OrgAdapter(private val orgList: ArrayList<String>) :
    RecyclerView.Adapter<OrgViewHolder>() {

    override fun getItemCount() = orgList.size

    // Each even position shows two entries side by side; odd positions are hidden.
    override fun onBindViewHolder(holder: OrgViewHolder, position: Int) {
        with(holder.binding) {
            // Example with 5 names: position 0 shows names 0 and 1, position 2 shows 2 and 3, and
            // position 4 shows name 4 with an empty right column.
            if (position % 2 == 0) {
                separator.visibility = View.VISIBLE
                tvLeftPayload.text = orgList[position]
                tvIconOne.text = "\u2022"
                // The last index has no partner, so the right text and bullet are cleared; this
                // also covers reused holders that held text before.
                if (position != orgList.size - 1) {
                    tvRightPayload.text = orgList[position + 1]
                    tvIconTwo.text = "\u2022"
                } else {
                    tvRightPayload.text = ""
                    tvIconTwo.text = ""
                }
            } else
                separator.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgViewHolder {
        val binding = AccountDeleteGridItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrgViewHolder(binding)
    }
}

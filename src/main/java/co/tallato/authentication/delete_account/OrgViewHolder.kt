package co.tallato.authentication.delete_account

import androidx.recyclerview.widget.RecyclerView
import co.tallato.databinding.AccountDeleteGridItemsBinding

/** One row of the delete-account screen's organization list (see OrgAdapter). */
class OrgViewHolder(val binding: AccountDeleteGridItemsBinding) : RecyclerView.ViewHolder(binding.root)

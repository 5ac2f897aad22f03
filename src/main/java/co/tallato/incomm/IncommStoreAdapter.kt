/*
 * Shows Incomm payment locations in a RecyclerView, one row per item of an internal list that
 * setPaymentLocation replaces as a whole. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder with name, address, distance and a Glide-loaded logo. Taps go to the optional
 * onItemClick and onDirectionClick lambdas set by the host.
 */
package co.tallato.incomm

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.tallato.databinding.ItemIncommRetailerBinding
import co.tallato.domain.model.incomm.Coordinates
import co.tallato.domain.model.incomm.Incomm
import com.bumptech.glide.Glide
import org.ridemetro.qticketing.R

/**
 * This class handles the view binding to list of [Incomm] payment locations
 *
 *
 */

class IncommStoreAdapter :
        RecyclerView.Adapter<IncommStoreAdapter.PaymentLocationsViewHolder>() {

    private val paymentLocations: ArrayList<Incomm> = arrayListOf()

    /**
     * Both lambdas are read at click time, not at bind time, so they may be set after the list is
     * shown; null makes the tap do nothing.
     */
    var onItemClick: ((Incomm) -> Unit)? = null
    var onDirectionClick: ((Coordinates) -> Unit)? = null

    override fun getItemCount(): Int {
        return paymentLocations.size
    }

    /**
     * This method set IncommStore list in this adapter and add items to list
     * and reset adapter
     *
     * @param stores [List] of [Incomm] payment locations
     **/
    fun setPaymentLocation(stores: List<Incomm>?) {
        // A null argument keeps the current rows, while an empty list clears them. The full redraw
        // is needed because the list is replaced in place.
        stores?.let {
            paymentLocations.clear()
            paymentLocations.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(viewHolder: PaymentLocationsViewHolder, position: Int) =
            with(viewHolder.binding) {
                val paymentLocation = paymentLocations[position]
                txtStoreName.text = paymentLocation.merchant.name
                txtAddress.text = paymentLocation.address?.formattedAddress
                // The string resource is used as the format pattern, with the location's distance
                // filled into it.
                txtDistance.text = String.format(root.context.getString(R.string.incomm_store_distance_prefix_mi), paymentLocation.distance)
                with(ivStoreLogo) {
                    Glide.with(root.context)
                            .load(paymentLocation.merchant.iconUrl)
                            .placeholder(ContextCompat.getDrawable(root.context, R.drawable.ic_no_retailer_logo))
                            .into(this)
                }
                // Listeners are set again on every bind, so a recycled row reports the item now at
                // its position.
                txtDirection.setOnClickListener { onDirectionClick?.invoke(paymentLocation.coordinates) }
                root.setOnClickListener { onItemClick?.invoke(paymentLocation) }
                // Built after the three texts above are set, so it reads this item's values.
                root.contentDescription = "${txtStoreName.text}  ${txtAddress.text} ${txtDistance.text}  ${txtDirection.text}"
            }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PaymentLocationsViewHolder {
        val itemBinding = ItemIncommRetailerBinding.inflate(
                LayoutInflater.from(viewGroup.context), viewGroup, false)
        return PaymentLocationsViewHolder(itemBinding)
    }

    /**
     *@param binding [ItemIncommRetailerBinding]
     */
    inner class PaymentLocationsViewHolder(val binding: ItemIncommRetailerBinding) : RecyclerView
    .ViewHolder(binding.root)
}

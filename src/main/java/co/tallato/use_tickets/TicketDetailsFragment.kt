/*
 * Shows the details of one Pass on screen and reports the view to analytics. onViewCreated reads
 * the pass and a fragment type from the arguments, then fills the view binding with name, serial,
 * origin and destination, first use, purchase time, payment, price, uses, expiry and status.
 * Optional rows become visible only when their data exists. The binding exists only from
 * onCreateView to onDestroyView, so setTicketDetails must run inside that window and after pass is
 * set.
 */
package co.tallato.use_tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentTicketDetailsBinding
import co.tallato.sdk.Api.ApiUtility
import co.tallato.sdk.Pass
import co.tallato.widgets.util.hide
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import org.ridemetro.qticketing.R

class TicketDetailsFragment : BaseMvvmFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment holds no views after its
     * view is gone; the !! uses assume that window.
     */
    private var binding: FragmentTicketDetailsBinding? = null
    /**
     * Assigned only in onViewCreated from the "pass" argument; reading it before then, or with
     * that argument missing, throws.
     */
    private lateinit var pass: Pass

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTicketDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Date and time are formatted separately with the configured formats and joined with a space
     * by the callers, giving "date time".
     */
    private fun getDate(date: Date): String {
        return confHelper.dateDisplayFormat.format(date)
    }

    private fun getTime(date: Date): String {
        return confHelper.timeDisplayFormat.format(date)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun setTicketDetails() {
        binding!!.run {
            val name = pass.getLabelName(Locale.getDefault().language)
            if (name != null) {
                ticketDetailsName.text = name
            }
            if (!pass.serial.isNullOrEmpty()) {
                ticketDetailsSerial.visibility = View.VISIBLE
                ticketDetailsSerial.text = getString(R.string.ticket_details_serial_number) + pass.serial
            }

            // Origin and destination, joined by " / " when both are present
            val originDestination = StringBuilder()
            // Origin and destination come from the pass filter attributes, in long or short form
            // per the issuer's setting: origin "A" and destination "B" give "A / B", and
            // destination "B" alone gives "B".
            pass.getFilterAttribute("origin", confHelper.isDisplayLongNameForOd(pass.issuer?.userUuid))?.let {
                originDestination.append(it)
            }
            pass.getFilterAttribute("destination", confHelper.isDisplayLongNameForOd(pass.issuer?.userUuid))?.let {
                if (originDestination.isNotEmpty()) {
                    originDestination.append(" / ")
                }
                originDestination.append(it)
            }
            if (originDestination.isNotEmpty()) {
                ticketDetailsOriginDestination.visibility = View.VISIBLE
                ticketDetailsOriginDestination.text = originDestination.toString()
            }

            if (pass.firstUseDate != null) {
                ticketDetailsFirstUseLabel.visibility = View.VISIBLE
                ticketDetailsFirstUse.visibility = View.VISIBLE
                ticketDetailsFirstUse.text = StringBuilder().append(getDate(pass.firstUseDate!!.time)).append(" ")
                    .append(getTime(pass.firstUseDate!!.time))
            }

            pass.orderItem?.let { orderItem ->
                if (!orderItem.orderTimePurchased.isNullOrEmpty()) {
                    ticketDetailsPurchasedLabel.visibility = View.VISIBLE
                    ticketDetailsPurchased.visibility = View.VISIBLE
                    // If the purchase time cannot be parsed, the label and field stay visible but
                    // the field keeps its layout text.
                    ApiUtility.getCalendarFromS(orderItem.orderTimePurchased)?.time?.let { time ->
                        ticketDetailsPurchased.text = StringBuilder().append(getDate(time)).append(" ").append(getTime(time))
                    }
                }
                if (!orderItem.orderCard.isNullOrEmpty()) {
                    ticketDetailsPaymentLabel.visibility = View.VISIBLE
                    ticketDetailsPayment.visibility = View.VISIBLE
                    // The card value is lowercased and trimmed before comparing, so " InComm "
                    // shows the cash payment string; any other value is shown as stored.
                    if (orderItem.orderCard?.lowercase(Locale.ROOT)?.trim() == "incomm") {
                        ticketDetailsPayment.text = getString(R.string.receipt_payment_method_cash)
                    } else {
                        ticketDetailsPayment.text = orderItem.orderCard
                    }
                }
                ticketDetailsPrice.text = confHelper.getConfigurationPurchaseOptionsCurrencySymbol(orderItem.price)
            }

            // An allowed-uses count of 0 means unlimited uses; any other count shows the remaining
            // uses instead.
            if (pass.allowedUses == 0) {
                ticketDetailsUses.text = activity?.getString(R.string.use_tickets_unlimited)
            } else {
                ticketDetailsUses.text = pass.remainingUses.toString()
            }

            if (pass.expiration != null) {
                ticketDetailsExpiresLabel.visibility = View.VISIBLE
                ticketDetailsExpires.visibility = View.VISIBLE
                ticketDetailsExpires.text = StringBuilder().append(getDate(pass.expiration!!.time)).append(" ")
                    .append(getTime(pass.expiration!!.time))
            }

            // The match is case-sensitive, so any status other than exactly "USABLE" or "USING",
            // including null, shows the expired text.
            ticketDetailsStatus.text = when (pass.status) {
                "USABLE" -> getString(R.string.use_tickets_available)
                "USING" -> getString(R.string.use_tickets_active)
                else -> getString(R.string.use_tickets_expired)
            }

            // Only an expired pass, matched ignoring case, gets the error background and loses the
            // uses row.
            if (pass.status.equals("EXPIRED", ignoreCase = true)) {
                ticketDetailsStatus.setBackgroundResource(R.drawable.bg_subscription_error_status)
                ticketDetailsStatus.setTextColor(confHelper.dataThemePrimaryTextColor)
                ticketDetailsUses.hide()
                ticketDetailsUsesLabel.hide()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getParcelable<Pass>("pass")?.let { pass = it
            setTicketDetails() }
        // The analytics call reads pass, so it needs the "pass" argument to have been set by the
        // block above.
        arguments?.getString("fragment_type")?.let {
            analyticsPlatformAdapter.featureViewTicketDetails(it, pass.productUuid)
        }
    }

    companion object {

        /**
         * Stores the pass and fragment type in the arguments Bundle under the keys onViewCredated
         * reads, so they are kept when the system re-creates the fragment.
         */
        fun newInstance(pass: Pass, fragmentType: String): Fragment {
            val fragment = TicketDetailsFragment()

            val args = Bundle().apply {
                putParcelable("pass", pass)
                putString("fragment_type", fragmentType)
            }

            fragment.arguments = args
            return fragment
        }
    }

}

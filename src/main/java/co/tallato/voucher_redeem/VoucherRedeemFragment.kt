/*
 * Lets the user type a voucher code, redeems it through VoucherRedeemViewModel, and shows either a
 * success panel or an invalid-code message. When VoucherCodeView reports a complete code,
 * onComplete checks connectivity and either sends the request or shows a retry dialog. Results,
 * loading state and errors come back through three LiveData observers tied to the view lifecycle.
 * The binding exists only between onCreateView and onDestroyView, and requireBinding throws
 * outside that window. Success and failure are also reported to analyticsPlatformAdapter.
 */
package co.tallato.voucher_redeem

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.base.ViewModelFactory
import co.tallato.databinding.FragmentVoucherRedeemBinding
import co.tallato.ticket_storage.TicketStorageHelper
import co.tallato.use_tickets.UseTicketsActivity
import co.tallato.voucher_redeem.widgets.VoucherCodeView
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.postDelay
import co.tallato.widgets.util.show
import org.ridemetro.qticketing.R
import javax.inject.Inject

class VoucherRedeemFragment : BaseMvvmFragment(), VoucherCodeView.VoucherCodeCompletionListener {

    @Inject
    lateinit var preference: SharedPreferences

    @Inject
    lateinit var ticketStorageHelper: TicketStorageHelper

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private lateinit var voucherRedeemViewModel: VoucherRedeemViewModel
    private var binding: FragmentVoucherRedeemBinding? = null

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val requireBinding get() : FragmentVoucherRedeemBinding = binding!!

    override fun onInject() =
            CustomerMobileApp.component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        voucherRedeemViewModel = ViewModelProvider(this, ViewModelFactory(VoucherRedeemViewModel::class.java))
                .get(VoucherRedeemViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentVoucherRedeemBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Called from onViewCreated, because viewLifecycleOwner is only available once the view
     * exists.
     */
    private fun initializeLiveDataObserver() {
        observeResultLiveData()
        observeDisplayLoadingLiveData()
        observeErrorLiveData()
    }

    private fun isSavePassToDevice(): Boolean =
        ticketStorageHelper.isSaveToDevice()

    private fun observeDisplayLoadingLiveData() =
            voucherRedeemViewModel.displayLoading.observe(viewLifecycleOwner, Observer { display ->
                display?.let {
                    // A null value is ignored, so the loading view keeps its current state.
                    if (display)
                        requireBinding.loadingView.show()
                    else
                        requireBinding.loadingView.hide()
                }
            })

    private fun observeErrorLiveData() =
            voucherRedeemViewModel.errorResult.observe(viewLifecycleOwner, Observer { bmError ->
                bmError?.let {
                    when(it.code) {
                        // Error code 66704 shows the same invalid-code UI as a false result, and
                        // any other code goes to the base class handleError.
                        66704 -> showVoucherCodeInvalid()
                        else -> handleError(it)
                    }
                }
            })

    private fun observeResultLiveData() =
            voucherRedeemViewModel.voucherRedeemResult.observe(viewLifecycleOwner, Observer { result ->
                result?.let {
                    // The success path hides the entry layout, shows the success layout and clears
                    // the code so it can't be resubmitted from the field.
                    if (result) {
                        requireBinding.apply binding@ {
                            voucherEntryLayout.visibility = View.GONE
                            successLayout.visibility = View.VISIBLE
                            successCheckmark.isSelected = true
                            // Announcing after postDelay lets the success layout become visible
                            // first, so the announcement reads its title and message texts.
                            postDelay(200) {
                                successLayout.announceForAccessibility("${successTitleText.text} \n ${successMessageText.text}")
                                successLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                            }
                            voucherCodeView.clear()
                        }
                        analyticsPlatformAdapter.voucherCodeApplied(status = "success", failureReason = "")
                    } else {
                        // A false result is handled exactly like error 66704.
                        showVoucherCodeInvalid()
                    }
                }
            })

    private fun performRedeemVoucherRequest() {
        if (!isOnline()) {
            // means network failure
            showNetworkUnavailableAlert()
        } else {
            // The third argument comes from ticketStorageHelper.isSaveToDevice, so the request
            // carries the user's storage choice.
            voucherRedeemViewModel.redeemVoucherCode("tvm_voucher_order",
                    requireBinding.voucherCodeView.value, isSavePassToDevice())
        }
    }

    private fun showNetworkUnavailableAlert() {
        // The retry callback is performRedeemVoucherRequest, which re-checks connectivity and
        // reopens this dialog while the device is still offline.
        connectionErrorDialog(R.string.autoload_retry, false,
                R.string.ok, false,
                    :: performRedeemVoucherRequest)
    }

    private fun showVoucherCodeInvalid() {
        requireBinding.apply binding@{
            // Swaps the prompt for the invalid text and clears the boxes so the user can enter a
            // new code.
            enterCodeText.visibility = View.GONE
            invalidCodeText.visibility = View.VISIBLE
            voucherCodeView.announceForAccessibility(invalidCodeText.text)
            voucherCodeView.clear()
        }
        // The failure reason sent to analytics is the localized invalid-code message, whatever
        // error caused it.
        analyticsPlatformAdapter.voucherCodeApplied(status = "failure", failureReason = getString(R.string.voucher_redeem_invalid_code_msg))
    }

    private fun startUseTicketsActivity() {
        // addNextIntentWithParentStack adds UseTicketsActivity's declared parent activities, so
        // Back leads to the parent screen rather than here.
        val stackBuilder = TaskStackBuilder.create(requireActivity())
        stackBuilder.addNextIntentWithParentStack(Intent(context, UseTicketsActivity::class.java))
        stackBuilder.startActivities()
    }

    override fun onComplete() =
            if (isOnline()) {
                performRedeemVoucherRequest()
                // The announcement goes out after the request starts. When offline, no
                // announcement is made.
                requireBinding.voucherCodeView.announceForAccessibility(getString(R.string.submitting_voucher_code))
            } else {
                showNetworkUnavailableAlert()
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.apply {
            // Both the prompt and the box count use confHelper.voucherCodeLength, so the text and
            // the number of boxes always match.
            enterCodeText.text = getString(R.string.voucher_redeem_enter_msg, confHelper.voucherCodeLength)
            voucherCodeView.updateItemCount(confHelper.voucherCodeLength)
            voucherCodeView.setCompletionListner(this@VoucherRedeemFragment)

            useTicketsButton.setOnClickListener {
                startUseTicketsActivity()
            }
        }
        initializeLiveDataObserver()

        requireBinding.voucherCodeView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        // Reads enterCodeText after it is formatted above, so this assignment must stay after that
        // step.
        requireBinding.voucherCodeView.contentDescription = requireBinding.enterCodeText.text
        requireBinding.voucherCodeView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

        analyticsPlatformAdapter.voucherCodeScreenDisplayed()
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested each time the fragment resumes, not only when the view is first
        // created.
        requireBinding.voucherCodeView.focus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment doesn't hold the destroyed view hierarchy.
        binding = null
    }
}

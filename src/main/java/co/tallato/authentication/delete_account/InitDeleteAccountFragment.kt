/*
 * Runs the delete-account screen: the user confirms in a dialog, the view model request is sent
 * with an optional card uuid, and the streamed Result either starts logout or shows an error. On
 * success a local receiver for "LOGOUT" is registered before logout is called, and its broadcast
 * plays the animated "account deactivated" state. A card picked in PaymentMethodsActivity (request
 * 103) fills selectedCard and isCardSelected, which deleteAccount reads later. The binding exists
 * only between onCreateView and onDestroyView, so every view access must fall in that window.
 */
package co.tallato.authentication.delete_account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.tallato.CustomerMobileApp
import co.tallato.add_payment_card.PaymentCard
import co.tallato.authentication.AuthenticationActivity
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentInitAccountDeleteBinding
import co.tallato.domain.model.common.Result
import co.tallato.payment_methods.PaymentMethodsActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.payment_methods.AbstractPaymentMethod as PaymentMethod
import co.tallato.sdk.model.payment_methods.Card
import co.tallato.sdk.showMaterialDialog
import co.tallato.use_tickets.BackHandler
import co.tallato.widgets.transition.SuperAutoTransition
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.invisible
import co.tallato.widgets.util.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import javax.inject.Inject
import org.ridemetro.qticketing.R

class InitDeleteAccountFragment : BaseMvvmFragment(), BackHandler {

    private var binding: FragmentInitAccountDeleteBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; late callbacks such as
     * onDeleteAccountResult and the delayed done-button action check isAdded before touching
     * views.
     */
    private val bindingNotNull get() = binding!!

    @Inject
    lateinit var adapter: TransferFundAdapter

    @Inject
    lateinit var viewModel: DeleteAccountViewModel

    private val deleteLabel by lazy { getString(R.string.delete_account) }

    private val dialogTitle by lazy { getString(R.string.delete_account_dialog_title) }

    /**
     * Set to true only in onActivityResult, together with selectedCard, and never reset.
     */
    private var isCardSelected: Boolean = false

    private var selectedCard: Card? = null

    companion object {
        @JvmStatic
        fun newInstance(): InitDeleteAccountFragment = InitDeleteAccountFragment()
    }

    private val contentMessage by lazy { getString(R.string.init_delete_account_message) }

    private fun deleteAccount() {
        // With no card picked the request carries a null uuid.
        val paymentMethodUuid = if (isCardSelected) selectedCard?.uuid else null
        // Each confirmation adds a new observer tied to the view lifecycle, so updates stop once
        // the view is destroyed.
        viewModel.getInitDeleteAccountLiveData(paymentMethodUuid).observe(
            viewLifecycleOwner,
            { event -> onDeleteAccountResult(event) }
        )
    }

    private fun displayCardPaymentMethod() {
        with(bindingNotNull) {
            // Called only after onActivityResult has stored a Card.
            tvCardNumber.text = selectedCard?.lastFour + " " + selectedCard?.nickname
            tvCardExpiration.text =
                getString(R.string.deactivate_account_card_expiration_text) + selectedCard?.expirationDate
            Glide.with(ivCardType.context)
                .load(
                    selectedCard?.typeName?.let {
                        PaymentCard.fromPaymentCardType(it).typeImage
                    }
                )
                .transition(
                    DrawableTransitionOptions.withCrossFade()
                ).into(ivCardType)
            // The card row is shown only once a card has been chosen; tapping it reopens the
            // picker.
            containerCard.visibility = View.VISIBLE
        }
    }

    private fun finishDeleteAccountFragment() {
        activity?.finish()
    }
    private fun logOut() {
        context?.let {
            TallatoSDK.logout(it)
        }
    }
    private fun onCancelButtonClick() {
        finishDeleteAccountFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Requires the host to be AuthenticationActivity; any other host makes this cast throw.
        with(activity as AuthenticationActivity) {
            supportActionBar?.title = deleteLabel
            enableOrDisableDrawerHack(true)
            makeAnnouncementForTitle(deleteLabel)
        }
    }

    private fun onChangePaymentMethodClick() {
        // The extras configure the picker to show saved methods without add or delete actions;
        // request code 103 must match the check in onActivityResult.
        val intent = Intent(context, PaymentMethodsActivity::class.java)
        intent.putExtra(
            "shopping_cart_intent",
            true
        )
        intent.putExtra(
            "AUTOLOAD",
            true
        )
        intent.putExtra("HIDE_ADD_PAYMENT", true)
        intent.putExtra("HIDE_DELETE_PAYMENT", true)
        startActivityForResult(intent, 103)
    }

    private fun onCommonErrorDialogConfirmationClick() {
        finishDeleteAccountFragment()
    }

    private fun onDeleteAccountResult(result: Result<Boolean>?) {
        // Results that arrive after the fragment is detached are dropped, because the binding may
        // already be null.
        if (!isAdded) return
        when (result) {

            is Result.Loading -> showLoading()
            is Result.Success -> {
                // A Success must carry non-null data here, or this throws.
                if (result.data!!) {
                    // The receiver is registered before logout so the "LOGOUT" broadcast is not
                    // missed; the loading view stays up until onDeleteAccountSuccess hides it.
                    registerReceiver()
                    logOut()
                } else {
                    // A false result shows the default error dialog and restores the buttons.
                    showDefaultErrorDialog("", "")
                    hideLoading()
                }
            }
            is Result.Failure -> {
                // Only the first error in the list is handled, so the list must not be empty.
                handleError(result.bmError[0])
                hideLoading()
            }
            null -> {}
        }
    }

    /**
     * Chains two 300 ms transitions. The first hides the form views; when it ends, the second
     * reveals the deactivated container and announces its texts. When the second ends, the icon is
     * selected, and 400 ms later the done button fades in over 300 ms and gets a listener that
     * finishes the activity.
     */
    private fun onDeleteAccountSuccess() {
        with(bindingNotNull) {
            val transition = SuperAutoTransition()
            transition.setDuration(300)
            transition.setInterpolator(LinearOutSlowInInterpolator())
            transition.doOnEnd {
                val endTransition = SuperAutoTransition()
                endTransition.setDuration(300)
                endTransition.doOnEnd {
                    ivAccountDeactivated.isSelected = true
                    ivAccountDeactivated.postDelayed({
                        // The delayed action can run after the fragment is detached, so views are
                        // touched only while it is added.
                        if (isAdded) {
                            btnDone.animate().alpha(1f).duration = 300
                            btnDone.setOnClickListener { activity?.finish() }
                        }
                    }, 400)
                }
                // beginDelayedTransition must come before show() so that the visibility change is
                // animated.
                scrollView?.let { TransitionManager.beginDelayedTransition(it, endTransition) }
                view?.announceForAccessibility(tvAccountDeactivatedTitle.text)
                view?.announceForAccessibility(tvAccountDeactivatedMessage.text)
                containerAccountDeactivated.show()
            }
            // Started before the hide() calls below so that they are captured by this transition.
            scrollView?.let { TransitionManager.beginDelayedTransition(it, transition) }
            with(
                listOf(
                    containerAccountDeactivatedHeader,
                    rvOrgList,
                    divider,
                    containerActions,
                    delete,
                    cancel,
                    loadingProgressLayout,
                    containerCard,
                    paymentMethodHeader
                )
            ) {
                forEach {
                    it.hide()
                }
            }
        }
    }

    private fun onDeleteButtonClick() {
        showDeleteAccountConfirmationDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 103 && data != null) {
            val cards =
                data.getParcelableArrayListExtra<PaymentMethod>("selected_card")
            // Accepts only a single selection that is a Card; any other result keeps the previous
            // choice.
            if (cards != null && cards.size == 1 && cards[0] is Card) {
                selectedCard = cards[0] as Card
                isCardSelected = true
                displayCardPaymentMethod()
            }
        }
    }

    // Back presses are consumed while the request is in progress.
    override fun onBackPressed(): Boolean {
        // The success animation also hides this layout, so back presses pass through again
        // afterwards.
        return (bindingNotNull.loadingProgressLayout.visibility == View.VISIBLE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInitAccountDeleteBinding.inflate(inflater, container, false)
        return bindingNotNull.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the fragment does not hold the old view tree.
        binding = null
    }

    /**
     * Both device-error buttons end the flow by finishing the host activity.
     */
    override fun onDeviceLostOrStolenButtonClick() {
        onCommonErrorDialogConfirmationClick()
    }

    override fun onDeviceTimeErrorButtonClick() {
        onCommonErrorDialogConfirmationClick()
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Clears any inherited menu items, so this screen shows no options.
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-anchors the buttons before the listeners below are attached.
        showAndMoveActionButtonToBottom()

        with(bindingNotNull) {
            contentMessageView.text = contentMessage
            delete.text = deleteLabel
            delete.setOnClickListener {
                onDeleteButtonClick()
            }

            cancel.setOnClickListener {
                onCancelButtonClick()
            }

            containerCard.setOnClickListener {
                onChangePaymentMethodClick()
            }
            rvOrgList.adapter = adapter
            hideKeyboard()
            containerAccountDeactivatedHeader.elevation = 0f
            // Removes the header's elevation and background while it is shown with the form.
            containerAccountDeactivatedHeader.setBackgroundResource(0)
        }
    }

    private fun registerReceiver() {
        context?.let {
            // The anonymous receiver unregisters itself on its first broadcast, so the success
            // animation runs at most once per registration.
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(
                    object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                            onDeleteAccountSuccess()
                        }
                    },
                    IntentFilter("LOGOUT")
                )
        }
    }

    private fun showAndMoveActionButtonToBottom() {
        val set = ConstraintSet()
        with(bindingNotNull) {
            // Starts from the layout's current constraints, then drops the buttons' top anchors so
            // that their new bottom anchors decide where they sit.
            set.clone(rootView)
            set.clear(delete.id, ConstraintSet.TOP)
            set.clear(cancel.id, ConstraintSet.TOP)
            // Chains delete 24 px above cancel, and cancel 24 px above the parent's bottom.
            set.connect(
                delete.id,
                ConstraintSet.BOTTOM,
                cancel.id,
                ConstraintSet.TOP,
                24
            )
            set.connect(
                cancel.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                24
            )
            set.applyTo(rootView)
        }
    }

    private fun showDeleteAccountConfirmationDialog() {
        // The positive button starts the deletion request; the negative button only cancels the
        // dialog.
        context?.showMaterialDialog(
            dialogTitle,
            getString(R.string.delete_account_popup_content),
            deleteLabel,
            getString(R.string.popup_cancel),
            R.color.errorIndicatorColor,
            R.color.orgCollectionPrimaryTextColor,
            false,
            { _, _ ->
                deleteAccount()
            },
            { dialog, _ ->
                dialog.cancel()
            }
        )
    }

    /**
     * Hides both buttons while the request runs, which also lets onBackPressed block back presses.
     */
    private fun showLoading() {
        with(bindingNotNull) {
            loadingProgressLayout?.show()
            delete?.invisible()
            cancel?.invisible()
        }
    }

    /**
     * Restores the buttons after an error so the user can retry or cancel.
     */
    private fun hideLoading() {
        with(bindingNotNull) {
            loadingProgressLayout?.invisible()
            delete?.show()
            cancel?.show()
        }
    }
}

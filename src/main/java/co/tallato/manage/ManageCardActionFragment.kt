/*
 * Shows the action menu for the fare medium picked on the manage-cards screen and opens the screen
 * each menu item names. Menu items come from fragment arguments. The selected medium and the card
 * count come from two subjects on ManageCardsFragment, and each new medium re-filters which items
 * are visible. A chosen screen key goes to showScreen, which wraps most launches in nested guard
 * lambdas. Each guard either shows a dialog and stops, or runs the next step, so the outermost
 * check is tried first.
 */
package co.tallato.manage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.tallato.CustomerMobileApp
import co.tallato.autoload.AutoloadActivity
import co.tallato.base.BaseMvvmFragment
import co.tallato.card_history.CardHistoryActivity
import co.tallato.databinding.FragmentManageOptionsBinding
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.fare_capping.FareCappingActivity as InitFareCappingActivity
import co.tallato.manage.available_passes.AvailablePassesActivity
import co.tallato.manage.block_unblock_card.BlockUnblockCardActivity
import co.tallato.manage.remove_card.RemoveFareMediumActivity
import co.tallato.manage.upass.UPassValidationActivity
import co.tallato.sdk.showMaterialDialog
import co.tallato.sdk.model.menu.MenuItem
import co.tallato.subscriptions.ListSubscriptionsActivity
import co.tallato.transfer_balance.TransferBalanceActivity
import co.tallato.manage.transfer_pass.TransferPassActivity
import co.tallato.transfer_virtual_card.TransferVirtualCardActivity
import org.ridemetro.qticketing.R
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * Receives taps from FareMediumCardDetailsAdapter through ItemClickCallback; the adapter gets this
 * fragment as its callback in onViewCreated.
 */
class ManageCardActionFragment : BaseMvvmFragment(), FareMediumCardDetailsAdapter.ItemClickCallback {

    /**
     * Holds a value only between onCreateView and onDestroyView; reading binding outside that
     * window throws.
     */
    private var _binding: FragmentManageOptionsBinding? = null
    private val binding
        get() = _binding!!
    /**
     * Set in onViewCreated before the subscriptions start, because updateCardActions reads it on
     * every emission.
     */
    private lateinit var menuItems: List<MenuItem>

    // Currently selected fare medium
    var fareMedium: FareMedium? = null
    /**
     * Stays 0 until cardCountSubject emits, so restrictIfSingleCard blocks transfers until a count
     * arrives.
     */
    private var cardCount: Int = 0
    private var subscriptions = CompositeSubscription()

    companion object {
        // Stores the menu items under the same key that onViewCreated reads back.
        fun newInstance(menuItems: ArrayList<MenuItem>): ManageCardActionFragment {
            val fragment = ManageCardActionFragment()
            val args = Bundle().apply {
                putParcelableArrayList("fare_medium_menu_options", menuItems)
            }
            fragment.arguments = args
            return fragment
        }
    }


    fun launchRemoveCardActivity(title: String?) {
        val intent = Intent(activity, RemoveFareMediumActivity::class.java).apply {
            putExtra("fare_media", fareMedium)
            putExtra("title", title)
        }
        // Started from the host activity with request code 118, so the result reaches the activity
        // rather than this fragment; the virtual-card transfer uses the same code.
        activity?.startActivityForResult(intent, 118)
    }

    /**
     * Takes the [action] as argument which executes only if the card is not blocked
     */
    private fun restrictActionIfCardIsBlocked(action: () -> Unit) {
        // A null fareMedium gives a null state, which is not 2, so the action still runs.
        if (fareMedium?.state == 2) {
            showMaterialDialog(
                context = context,
                titleinRes = R.string.fare_medium_your_card_is_blocked_title,
                messageInRes = R.string.fare_medium_your_card_is_blocked_body,
                neutralInRes = R.string.ok
            )
            return
        }
        action()
    }

    /**
     * Takes the [action] which executes only if the card has a balance left to transfer
     */
    fun restrictIfInSufficientBalance(action: () -> Unit) {
        // If no fare medium is selected, neither a dialog nor the action runs.
        fareMedium?.let {
            // The balance that is checked depends on configuration, and a null balance counts as
            // 0. With funds not allowed, transferableBalance null and storedValue 500, the dialog
            // shows; with funds allowed, the same card passes.
            if (!confHelper.isCommuterBenefitFundsAllowed()) {
                if ((it.transferableBalance ?: 0) <= 0) {
                    showInSufficientBalanceDialog()
                    return
                }
            } else if ((it.storedValue ?: 0) <= 0) {
                showInSufficientBalanceDialog()
                return
            }
            action()
        }
    }

    /**
     * Takes the [action] which executes only if the stored value is greater than or equal to 0
     */
    fun restrictIfNegativeBalance(action: () -> Unit) {
        fareMedium?.let {
            // Only a strictly negative value blocks: 0 or null passes and -1 stops with the
            // dialog. A null fareMedium runs nothing.
            if ((it.storedValue ?: 0) < 0) {
                showMaterialDialog(
                    context = context,
                    titleinRes = R.string.fare_medium_insufficient_balance_error_title,
                    messageInRes = R.string.fare_medium_insufficient_balance_error_message,
                    neutralInRes = R.string.ok
                )
                return
            } else {
                action()
            }
        }
    }

    /**
     * Takes lambda as argument which executes only if the card's remaining transfer count is not 0
     */
    private fun restrictIfRemainingTransferCountZero(action: () -> Unit) {
        // A null fareMedium or a null count does not equal 0, so the action runs.
        if (fareMedium?.remainingTransferCount == 0) {
            context?.let { ctx ->
                StringBuffer().apply {
                    append(ctx.getString(R.string.transfer_virtual_card_transfer_restricted_message_1))
                    // The reset period is appended only when nextResetInDays is not -1. For 3, the
                    // plural form for 3 is chosen and formatted with 3; a null count selects the
                    // plural for 0.
                    if (fareMedium?.nextResetInDays != -1) {
                        append(
                            ctx.getString(
                                R.string.transfer_virtual_card_transfer_restricted_message_2,
                                ctx.resources.getQuantityString(
                                    R.plurals.transfer_virtual_card_note_transfer_period,
                                    fareMedium!!.nextResetInDays ?: 0,
                                    fareMedium!!.nextResetInDays
                                )
                            )
                        )
                    }
                }.also { msgBuffer ->
                    showDialog(
                        title = getString(R.string.transfer_virtual_card_to_device),
                        content = msgBuffer.toString(),
                        positiveText = getString(R.string.ok)
                    )
                }
            }
            return
        }
        action()
    }

    /**
     * Shows a blocking error dialog if the [cardCount] is less than 2
     */
    private fun restrictIfSingleCard(action: () -> Unit) {
        // Also blocks while cardCount still holds its initial 0.
        if (cardCount < 2) {
            showMaterialDialog(
                context = context,
                titleinRes = R.string.popup_error,
                messageInRes = R.string.transfer_balance_one_faremedium_error,
                neutralInRes = R.string.ok
            )
            return
        }
        action()
    }

    private fun showInSufficientBalanceDialog() {
        showMaterialDialog(
            context = context,
            titleinRes = R.string.transfer_balance_fare_medium_insufficient_balance_title,
            messageInRes = R.string.transfer_balance_fare_medium_insufficient_balance_message,
            neutralInRes = R.string.ok
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentManageOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, not unsubscribe: the next view of this fragment adds its subscriptions again.
        subscriptions.clear()
        // Released after clearing subscriptions, so binding is never read after this point.
        _binding = null
    }

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give an empty list, so the adapter shows no items.
        menuItems =
            arguments?.getParcelableArrayList<MenuItem>("fare_medium_menu_options") ?: ArrayList()
        // The adapter is built from the same list object that updateCardActions later changes and
        // hands back.
        binding.recyclerView.adapter = FareMediumCardDetailsAdapter(confHelper, this, menuItems)
        // Subscribed once menuItems and the list exist, since updateCardActions reads both.
        val cardSub = ManageCardsFragment.fareMediumSubject?.subscribe({
            // Stored before the menu refresh so that the guards in showScreen check the latest
            // medium.
            fareMedium = it
            this.updateCardActions(fareMedium = it!!)
        }, { Timber.e(it) })
        subscriptions.add(cardSub)
        // Only records the count; the menu is not refreshed here.
        val sub = ManageCardsFragment.cardCountSubject?.subscribe({
            cardCount = it
        }, { it -> Timber.e(it) })
        subscriptions.add(sub)
    }

    /**
     * Does nothing when the activity, the selected medium or fareType is null. Keys that match no
     * branch are ignored. For "transfer_balance", the blocked check runs first, then the card
     * count, then the balance.
     */
    override fun showScreen(fareType: String?, title: String?) {
        activity?.let { activity ->
            fareMedium?.let {
                if (fareType == null) {
                    return
                }
                when (fareType) {
                    "pass_auto_renewals" -> this.restrictActionIfCardIsBlocked {
                        val intent = Intent(activity, ListSubscriptionsActivity::class.java).apply {
                            putExtra("fare_media_id", fareMedium!!.fareMediumId)
                            putExtra("title", title)
                        }
                        activity.startActivity(intent)
                    }

                    "autoloads" -> {
                        // Connectivity is checked before the blocked state, and returning here
                        // exits showScreen without opening anything.
                        if (!this.isOnline()) {
                            this.connectionErrorDialog { }
                            return
                        }
                        restrictActionIfCardIsBlocked {
                            val intent = Intent(activity, AutoloadActivity::class.java).apply {
                                putExtra("fare_media_id", fareMedium!!.fareMediumId)
                                putExtra("title", title)
                            }
                            activity.startActivity(intent)
                        }
                    }

                    "remove_physical_card" -> {
                        fareMedium?.let {
                            // For type 220, removal must first pass the negative-balance check and
                            // then the blocked check. Any other type skips both and opens removal
                            // directly.
                            if (it.type == 220) {
                                restrictIfNegativeBalance { restrictActionIfCardIsBlocked { this.launchRemoveCardActivity(title) } }
                            } else {
                                this.launchRemoveCardActivity(title)
                            }
                        }
                    }

                    "available_passes" -> this.restrictActionIfCardIsBlocked {
                        val intent = Intent(activity, AvailablePassesActivity::class.java).apply {
                            putExtra("fare_media", fareMedium)
                            putExtra("title", title)
                        }
                        activity.startActivity(intent)
                    }

                    "transfer_virtual_card" -> restrictActionIfCardIsBlocked {
                        // Runs only after the blocked check; the transfer-count check comes second
                        // and can show its own dialog.
                        restrictIfRemainingTransferCountZero {
                            fareMedium?.let { fareMedium ->
                                Intent(activity, TransferVirtualCardActivity::class.java).apply {
                                    putExtra("fare_media_id", fareMedium.fareMediumId)
                                    activity.startActivityForResult(this, 118)
                                }
                            }
                        }
                    }

                    "transfer_balance" -> restrictActionIfCardIsBlocked {
                        restrictIfSingleCard {
                            restrictIfInSufficientBalance {
                                Intent(activity, TransferBalanceActivity::class.java).apply {
                                    putExtra("fare_media", fareMedium)
                                    putExtra("title", title)
                                    // Request code 117 lets the activity tell this result apart
                                    // from the other launches.
                                    activity.startActivityForResult(this, 117)
                                }
                            }
                        }
                    }

                    "upass_validation" -> this.restrictActionIfCardIsBlocked {
                        fareMedium?.let { fareMedium ->
                            Intent(activity, UPassValidationActivity::class.java).apply {
                                putExtra("fare_media", fareMedium)
                                putExtra("title", title)
                                // Uses request code 121 and passes the whole medium, not just its
                                // id.
                                activity.startActivityForResult(this, 121)
                            }
                        }
                    }

                    "block_unblock_card" -> Intent(activity, BlockUnblockCardActivity::class.java).apply {
                        // This branch has no guard, so it opens even when state is 2. The "type"
                        // extra carries the same 116 used as the request code.
                        putExtra("fare_media", fareMedium)
                        putExtra("title", title)
                        putExtra("type", 116)
                        activity.startActivityForResult(this, 116)
                    }

                    "fare_capping" -> Intent(activity, InitFareCappingActivity::class.java).apply {
                        putExtra("fare_media", fareMedium)
                        putExtra("title", title)
                        activity.startActivity(this)
                    }

                    "connect_fare_capping" -> Intent(activity, InitFareCappingActivity::class.java).apply {
                        putExtra("fare_media", fareMedium)
                        putExtra("title", title)
                        // Differs from "fare_capping" only by passing the key itself, so the same
                        // activity can tell the two entries apart.
                        putExtra("fare_capping_type", fareType)
                        activity.startActivity(this)
                    }

                    "card_history" -> Intent(activity, CardHistoryActivity::class.java).apply {
                        // Opens without any guard or request code.
                        putExtra("fare_media", fareMedium)
                        putExtra("title", title)
                        activity.startActivity(this)
                    }

                    "transfer_pass" -> this.restrictActionIfCardIsBlocked {
                        restrictIfSingleCard {
                            restrictIfNegativeBalance {
                                val intent = Intent(activity, TransferPassActivity::class.java).apply {
                                    // Unlike the other branches, the value sent under
                                    // "fare_media_id" is the uuid, not fareMediumId. It is
                                    // launched only after the blocked, card-count and
                                    // negative-balance checks pass.
                                    putExtra("fare_media_id", fareMedium?.uuid)
                                    putExtra("title", title)
                                }
                                activity.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }

    // Hides the menu items that do not apply to the given fare medium
    private fun updateCardActions(fareMedium: FareMedium) {
        // Sets shouldHide on every item in place, then passes the list back to the adapter.
        // Conditions are tried in order and the first match hides the item. "upass_validation"
        // hides when institutionAccountId is set. "transfer_virtual_card" shows only for type 220
        // with activeFareMedium not true, so null still shows it. "remove_physical_card" hides for
        // type 220 when virtual-card removal is disabled. Type 223 with bank card details hides
        // six screen keys.
        menuItems.forEach {
            it.shouldHide = when {
                it.action?.screen == "upass_validation" && fareMedium.institutionAccountId != null -> true
                it.action?.screen == "transfer_virtual_card" &&
                        (fareMedium.type != 220 || fareMedium.activeFareMedium == true) -> true
                it.action?.screen == "remove_physical_card" && fareMedium.type == 220 &&
                        !confHelper.isRemoveVirtualCardEnabled() -> true
                fareMedium.type == 223 && fareMedium.bankCardDetails != null &&
                        (it.action.screen == "autoloads" || it.action.screen == "available_passes" ||
                                it.action.screen == "pass_auto_renewals" || it.action.screen == "transfer_balance" ||
                                it.action.screen == "block_unblock_card" || it.action.screen == "transfer_pass") -> true
                else -> false
            }
        }
        (binding.recyclerView.adapter as FareMediumCardDetailsAdapter).updateMenuItem(menuItems)
    }
}

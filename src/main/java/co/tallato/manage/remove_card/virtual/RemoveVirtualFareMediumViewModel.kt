/*
 * Drives the remove-virtual-card screen through three LiveData streams: displayState,
 * navigationState and cardUiConfigurationLiveData. getPasses loads the card's contents, and
 * showContents turns them into either a move-first screen or a remove screen. The button handlers
 * then emit a navigation state or call removeCard. The flags emptyCard and removed, set by those
 * steps, decide what the third button does, so the card must be set and loaded before the buttons
 * are used.
 */
package co.tallato.manage.remove_card.virtual

import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.fare_medium.FareMediumRequestValues
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents
import co.tallato.domain.interactor.fare_medium.RemoveFareMediumUseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.helpers.ConfHelper
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import rx.SingleSubscriber

/**
 * Removing a virtual card: while the card still holds a balance or passes, the screen offers to
 * move them to another card (first and second button) or to cancel (third); once it is empty, the
 * third button removes it, and then closes the screen.
 */
class RemoveVirtualFareMediumViewModel(
    private val getFareMediumContents: GetFareMediumContents,
    private val removeFareMediumUseCase: RemoveFareMediumUseCase,
    private val confHelper: ConfHelper
) : BaseViewModel() {

    enum class DisplayState { LOADING, CONTENT, REMOVE_CARD }

    enum class NavigationState { TRANSFER_BALANCE, TRANSFER_PASS, SUCCESS, CANCEL }

    /** The icon, the message and the three buttons' texts; a null text hides its button. */
    class RemoveCardStateUiConfiguration(
        @DrawableRes val mainIconResource: Int,
        val message: CharSequence,
        val firstButtonText: String?,
        val secondButtonText: String?,
        val thirdButtonText: String
    )

    val displayState = MutableLiveData<DisplayState>()
    val navigationState = MutableLiveData<NavigationState>()
    val cardUiConfigurationLiveData = MutableLiveData<RemoveCardStateUiConfiguration>()

    private var fareMedium: FareMedium? = null
    /**
     * emptyCard is set by showContents on each load. removed is set once removal succeeds and is
     * never cleared.
     */
    private var emptyCard = false
    private var removed = false

    fun getFareMedium(): FareMedium? = fareMedium

    fun setFareMedium(fareMedium: FareMedium?) {
        this.fareMedium = fareMedium
    }

    /** Loads what the card still holds, and offers to move it or to remove the card. */
    fun getPasses() {
        // Does nothing until setFareMedium has supplied a card.
        val card = fareMedium ?: return
        displayState.value = DisplayState.LOADING
        getFareMediumContents.singleExecute(FareMediumRequestValues(card.uuid), object : SingleSubscriber<FareMediumContents>() {
            override fun onSuccess(contents: FareMediumContents) {
                // A missing or non-numeric stored value counts as 0. A fractional one such as
                // "2.50" also counts as 0, since toIntOrNull rejects it.
                showContents(card, contents.storedValue?.toIntOrNull() ?: 0, contents.fares.size)
            }

            override fun onError(error: Throwable) {
                errorLiveData.value = BMError.fromThrowable(error)
            }
        })
    }

    private fun showContents(card: FareMedium, balance: Int, passCount: Int) {
        // A card is removable only with no positive balance and no passes. For example, a balance
        // of 250 with 0 passes keeps the move-first state, showing the balance button and hiding
        // the pass button.
        emptyCard = balance <= 0 && passCount == 0
        // A missing part becomes empty and trim drops the spare space, so nickname "Work" with no
        // printed number gives "Work".
        val cardName = "${card.nickname.orEmpty()} ${card.printedCardNumber.orEmpty()}".trim()
        cardUiConfigurationLiveData.value = if (emptyCard) {
            RemoveCardStateUiConfiguration(
                R.drawable.ic_alert,
                "$cardName\n\n${getString(R.string.fare_medium_remove_virtual_card_message)} ${getString(R.string.fare_medium_remove_card_confirm)}",
                null, null, getString(R.string.fare_medium_remove_card)
            )
        } else {
            RemoveCardStateUiConfiguration(
                R.drawable.ic_alert,
                "$cardName\n\n" + String.format(
                    getString(R.string.fare_medium_remove_virtual_card_move_first),
                    confHelper.getConfigurationPurchaseOptionsCurrencySymbol(balance), passCount
                ),
                if (balance > 0) getString(R.string.transfer_balance_title) else null,
                if (passCount > 0) getString(R.string.transfer_pass_title) else null,
                getString(R.string.card_action_cancel)
            )
        }
        displayState.value = if (emptyCard) DisplayState.REMOVE_CARD else DisplayState.CONTENT
    }

    fun onFirstButtonClick() {
        navigationState.value = NavigationState.TRANSFER_BALANCE
    }

    fun onSecondButtonClick() {
        navigationState.value = NavigationState.TRANSFER_PASS
    }

    fun onThirdButtonClick() {
        // Checking removed first makes the done button close the screen instead of removing the
        // card again; only otherwise does an empty card trigger removal.
        when {
            removed -> navigationState.value = NavigationState.SUCCESS
            emptyCard -> removeCard()
            else -> navigationState.value = NavigationState.CANCEL
        }
    }

    /** A transfer came back done: look again at what the card holds. */
    fun completeAction(navigationState: NavigationState) {
        // Reloading recomputes emptyCard, so a card emptied by the transfers turns into the remove
        // screen.
        getPasses()
    }

    private fun removeCard() {
        val card = fareMedium ?: return
        displayState.value = DisplayState.LOADING
        uiScope.launch {
            // Any result other than Failure counts as removal. On failure, only the first of its
            // errors is shown.
            when (val result = removeFareMediumUseCase(RemoveFareMediumUseCase.RemoveFareMediumRequestValue(card.uuid))) {
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> {
                    removed = true
                    cardUiConfigurationLiveData.value = RemoveCardStateUiConfiguration(
                        R.drawable.ic_success, getString(R.string.fare_medium_remove_card_success),
                        null, null, getString(R.string.autoload_done)
                    )
                    // CONTENT is used rather than REMOVE_CARD, since the third button now closes
                    // the screen through removed.
                    displayState.value = DisplayState.CONTENT
                }
            }
        }
    }
}

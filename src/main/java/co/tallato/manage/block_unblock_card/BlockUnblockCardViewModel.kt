/*
 * Drives a screen that blocks or unblocks a fare card. Assigning fareMedium builds a
 * CardStateUiConfiguration, which holds the target state, icons, styled alert and success texts
 * and button labels, and the view observes it. updateCardState then runs the injected use case on
 * uiScope with that configuration's newState. handleResult turns the returned Result into loading,
 * success, failure and error LiveData values. A configuration must exist before updateCardState
 * runs, because performOperation reads its newState.
 */
package co.tallato.manage.block_unblock_card

import android.text.SpannableStringBuilder

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.text.color
import androidx.lifecycle.MutableLiveData

import co.tallato.CustomerMobileApp
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.fare_medium.UpdateFareMediumStateUseCase
import co.tallato.domain.model.common.Navigate
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium

import javax.inject.Inject

import kotlinx.coroutines.launch

import org.ridemetro.qticketing.R

open class BlockUnblockCardViewModel : BaseViewModel() {

    /**
     * Set by the component injection in init, so it is ready before any other member runs.
     */
    @Inject
    lateinit var updateStateUseCase: UpdateFareMediumStateUseCase

    private val cardUiConfiguration = MutableLiveData<CardStateUiConfiguration>()
    /**
     * The navigation LiveData is only created on first access through the delegated
     * navigationLiveData property.
     */
    private val navigationLiveDataLazy = lazy { MutableLiveData<Navigate>() }
    /**
     * Starts as false so that the first updateCardState call passes its not-loading check.
     */
    private val loadingLiveData = MutableLiveData<Boolean>().apply { value = false }
    private val stateUpdateSuccessLiveData = MutableLiveData<Boolean>().apply { value = false }
    private val stateUpdateFailureLiveData = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Each non-null assignment rebuilds the configuration; assigning null leaves the previous
     * configuration in place.
     */
    var fareMedium: FareMedium? = null
        set(value) {
            field = value
            if (value != null) updateCardUiConfiguration()
        }

    init {
        CustomerMobileApp.component.inject(this)
    }

    val cardUiConfigurationLiveData: MutableLiveData<CardStateUiConfiguration>
        get() = cardUiConfiguration

    val navigationLiveData: MutableLiveData<Navigate> by navigationLiveDataLazy

    val isLoading: MutableLiveData<Boolean>
        get() = loadingLiveData


    val isStateUpdateFailure: MutableLiveData<Boolean>
        get() = stateUpdateFailureLiveData

    val isStateUpdateSuccessful: MutableLiveData<Boolean>
        get() = stateUpdateSuccessLiveData

    // A card in state 1 is offered blocking, any other card unblocking
    open fun updateCardUiConfiguration() {
        // For example, a card with state 1 gets a configuration with newState 2. A null fareMedium
        // also falls to the unblock branch, with newState 1.
        cardUiConfiguration.value = if (fareMedium?.state == 1) getBlockCardActionConfiguration()
        else getUnBlockCardActionConfiguration()
    }

    /**
     * The request pairs the card uuid with the state the current configuration targets; the !!
     * throws if no configuration has been built yet.
     */
    open suspend fun performOperation(uuid: String): Result<Any> {
        val request = updateStateUseCase.UpdateFareMediumRequestValue(
            uuid,
            cardUiConfiguration.value!!.newState
        )
        return updateStateUseCase.invoke(request)
    }

    fun updateCardState() {
        uiScope.launch {
            // While a request is in flight loading is true, so repeated calls do nothing until
            // handleResult resets it.
            if (isLoading.value == false) {
                isLoading.value = true
                // With no fareMedium no request is sent.
                fareMedium?.let {
                    isLoading.value = true
                    val result = performOperation(it.uuid)
                    handleResult(result)
                }
            }
        }
    }

    /**
     * Any result other than Result.Failure is treated as success.
     */
    fun handleResult(result: Result<Any>) {
        when (result) {
            is Result.Failure -> {
                // Only the first error is posted; first() throws on an empty error list.
                errorLiveData.value = result.bmError.first()
                loadingLiveData.value = false
                stateUpdateFailureLiveData.value = true
            }
            else -> {
                stateUpdateSuccessLiveData.value = true
                loadingLiveData.value = false
                stateUpdateFailureLiveData.value = false
            }
        }
    }

    fun onCancelClick() {
        navigationLiveData.value = Navigate.FinishActivity()
    }

    fun onDoneClick() {
        navigationLiveData.value = Navigate.FinishActivity()
    }

    /**
     * The alert shows two message lines, a blank line and then the card details. The success text
     * puts the details first, then a blank line and the success line. The target state is 2.
     */
    private fun getBlockCardActionConfiguration(): CardStateUiConfiguration {
        val alertMessage = SpannableStringBuilder().apply {
            appendln(getString(R.string.fare_medium_block_card_message))
            appendln(getString(R.string.fare_medium_block_card_confirm))

            appendln()

            append(getCardDetailFormattedText())
        }

        val successMessage = SpannableStringBuilder().apply {
            appendLine(getCardDetailFormattedText())

            appendLine()

            append(getString(R.string.fare_medium_block_card_success))
        }

        return CardStateUiConfiguration(
            2,
            R.drawable.ic_alert, formattedAlertMessage = alertMessage, formattedSuccessMessage = successMessage,
            positiveButtonText = getString(R.string.fare_medium_block_card)
        )
    }

    /**
     * This mirrors the block configuration but puts the card details first in the alert and
     * targets state 1.
     */
    private fun getUnBlockCardActionConfiguration(): CardStateUiConfiguration {
        val alertMessage = SpannableStringBuilder().apply {
            append(getCardDetailFormattedText())
            appendLine()
            appendLine(getString(R.string.fare_medium_unblock_card_message))
            appendLine(getString(R.string.fare_medium_unblock_card_confirm))
        }

        val successMessage = SpannableStringBuilder().apply {
            appendLine(getCardDetailFormattedText())

            appendLine()

            append(getString(R.string.fare_medium_unblock_card_success))
        }

        return CardStateUiConfiguration(
            1,
            R.drawable.ic_unblock, formattedAlertMessage = alertMessage, formattedSuccessMessage = successMessage,
            positiveButtonText = getString(R.string.fare_medium_unblock_card)
        )
    }

    /**
     * Builds the configuration shown after a failed update. Its success text and positive button
     * text are empty, and only a back button label is set. A null errorMessage falls back to the
     * default failure message.
     */
    open fun getFailedActionConfiguration(
        title: String,
        errorMessage: String? = getString(R.string.fare_medium_block_card_failure_message)
    ): CardStateUiConfiguration {
        // State 1 yields 1 and every other state yields 2; the alert title is picked by the same
        // state check.
        val actionPerformed = if (fareMedium?.state == 1) 1 else 2
        val successMessage = SpannableStringBuilder()
        val alertMessage = if (fareMedium?.state == 1) {
            SpannableStringBuilder().apply {
                bold { append(getString(R.string.fare_medium_block_card_failure_title)) }
                append("\n").append("\n")
                append(errorMessage ?: getString(R.string.fare_medium_block_card_failure_message))
            }
        } else {
            SpannableStringBuilder().apply {
                bold {
                    append(getString(R.string.fare_medium_unblock_card_failure_title))
                }
                append("\n").append("\n")
                append(errorMessage ?: getString(R.string.fare_medium_block_card_failure_message))
            }
        }
        return CardStateUiConfiguration(
            actionPerformed,
            R.drawable.ic_alert,
            formattedAlertMessage = alertMessage,
            formattedSuccessMessage = successMessage,
            positiveButtonText = "",
            doneButtonText = getString(R.string.fare_medium_block_card_back)
        )
    }

    /**
     * Returns an empty builder when fareMedium is null. Otherwise it builds the nickname in bold
     * accent color with its own line break, then a newline, the id label and the card id.
     */
    internal fun getCardDetailFormattedText(): SpannableStringBuilder = fareMedium?.let {
        SpannableStringBuilder().apply {
            color(
                color = ContextCompat.getColor(
                    application,
                    R.color.orgDataAccentColor
                )
            ) {
                bold {
                    // A missing or empty nickname adds nothing inside the styled span.
                    if (!it.nickname.isNullOrEmpty()) appendln(it.nickname)
                }
            }

            append("\n")
            append("${getString(R.string.fare_medium_id_label)} ")

            // Bank cards show a masked number built from BIN and last four digits
            val cardId = when {
                // Type 223 with bank details fills the mask format with bin and lastFourDigits in
                // that order. Any other card, or one without bank details, shows
                // printedCardNumber.
                it.type == 223 && it.bankCardDetails != null -> {
                    String.format(
                        getString(R.string.emv_card_mask_value),
                        it.bankCardDetails?.bin,
                        it.bankCardDetails?.lastFourDigits
                    )
                }
                else -> it.printedCardNumber
            }

            append(cardId)
        }
    } ?: SpannableStringBuilder()

    /**
     * Declared inner so that its default doneButtonText can call the enclosing view model's
     * getString; successIconResource defaults to the success drawable.
     */
    inner class CardStateUiConfiguration(
        val newState: Int,
        @DrawableRes val mainIconResource: Int,
        @DrawableRes val successIconResource: Int = R.drawable.ic_success,
        val formattedAlertMessage: SpannableStringBuilder,
        val formattedSuccessMessage: SpannableStringBuilder,
        val positiveButtonText: String,
        val doneButtonText: String = getString(R.string.autoload_done)
    )
}

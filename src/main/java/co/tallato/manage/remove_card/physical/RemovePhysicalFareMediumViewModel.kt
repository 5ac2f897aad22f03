/*
 * Supplies the removal variant of the block/unblock card view model. performOperation runs
 * RemoveFareMediumUseCase for a medium's uuid. updateCardUiConfiguration publishes the
 * confirmation and success texts through cardUiConfigurationLiveData, and
 * getFailedActionConfiguration builds the failure display. The texts depend on fareMedium, which
 * may be null, and on ConfHelper's wording flag.
 */
package co.tallato.manage.remove_card.physical

import android.text.SpannableStringBuilder
import androidx.core.text.bold
import co.tallato.domain.interactor.fare_medium.RemoveFareMediumUseCase
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.manage.block_unblock_card.BlockUnblockCardViewModel
import org.ridemetro.qticketing.R

class RemovePhysicalFareMediumViewModel(
    private val removeFareMediumUseCase: RemoveFareMediumUseCase,
    private val confHelper: ConfHelper
) : BlockUnblockCardViewModel() {

    override fun getFailedActionConfiguration(title: String, errorMessage: String?): CardStateUiConfiguration {
        // The first configuration value is 1 when fareMedium.state is 1. It is 2 otherwise,
        // including when fareMedium is null.
        val actionText =
            if (fareMedium?.state == 1) 1
            else 2

        val actionCardText = SpannableStringBuilder()
        // Reads as the bold title, a blank line, then errorMessage. When errorMessage is null or
        // empty, the default failure message is used instead.
        val errorText = SpannableStringBuilder().apply {
            bold { append(title) }
            append('\n')
            append('\n')
            append(
                if (errorMessage.isNullOrEmpty()) getString(R.string.fare_medium_remove_card_failure_message)
                else errorMessage
            )
        }

        return CardStateUiConfiguration(
            actionText,
            R.drawable.ic_alert,
            R.drawable.ic_success,
            errorText,
            actionCardText,
            "",
            getString(R.string.fare_medium_block_card_back)
        )
    }

    override suspend fun performOperation(uuid: String): Result<Any> {
        return removeFareMediumUseCase(
                RemoveFareMediumUseCase
                        .RemoveFareMediumRequestValue(uuid)
        )
    }

    override fun updateCardUiConfiguration() {
        // Only type 223 with bank card details gets the virtual-card wording. Every other case,
        // including a null fareMedium, gets the physical-card message in its fare or default
        // wording.
        val actionText =
            if (fareMedium?.type == 223) {
                if (fareMedium?.bankCardDetails != null) {
                    getString(R.string.fare_medium_remove_virtual_card_message)
                } else {
                    if (confHelper.useWordingFare) {
                        getString(R.string.fare_medium_remove_physical_card_message_fare)
                    } else {
                        getString(R.string.fare_medium_remove_physical_card_message)
                    }
                }
            } else {
                if (confHelper.useWordingFare) {
                    getString(R.string.fare_medium_remove_physical_card_message_fare)
                } else {
                    getString(R.string.fare_medium_remove_physical_card_message)
                }
            }

        // Confirmation text: the card details, a blank line, then the chosen message followed by
        // the confirm prompt.
        val actionCardText =
            SpannableStringBuilder().apply {
                append(getCardDetailFormattedText())
                append('\n')
                append('\n')
                append(actionText)
                append(" ")
                append(getString(R.string.fare_medium_remove_card_confirm))
                append('\n')
            }

        // Despite its name, this text carries the success message after the card details.
        val errorCardText =
            SpannableStringBuilder().apply {
                append(getCardDetailFormattedText())
                append('\n')
                append('\n')
                append(getString(R.string.fare_medium_remove_card_success))
            }
        // Unlike the failure configuration, the first value here is always 2, whatever the card
        // state.
        cardUiConfigurationLiveData.value = CardStateUiConfiguration(
            2,
            R.drawable.ic_alert,
            R.drawable.ic_success,
            actionCardText,
            errorCardText,
            getString(R.string.fare_medium_remove_card)
        )
    }
}

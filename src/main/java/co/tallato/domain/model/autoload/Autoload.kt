package co.tallato.domain.model.autoload

import co.tallato.sdk.post_body.Payment
import com.google.gson.annotations.SerializedName

/** An autoload set on a card or wallet: when the balance falls below the threshold, the value (cents) is loaded from the payments. */
data class Autoload(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("autoload_threshold_value") val thresholdValue: Int = 0,
    @SerializedName("autoload_value") val autoloadValue: Int = 0,
    @SerializedName("payments") val payments: List<Payment>? = null
)

/** A card's autoload (data.autoload), null when none is set. */
data class FareMediumAutoload(@SerializedName("autoload") val autoload: Autoload? = null)

/** A wallet's autoload (data.autoload), null when none is set. */
data class WalletCalendarAutoload(@SerializedName("autoload") val autoload: Autoload? = null)

/** The answer to deleting an autoload. */
data class DeleteAutoload(@SerializedName("is_autoload_deleted") val isAutoloadDeleted: Boolean = false)

package co.tallato.sdk.model.payment_methods

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A stored-value wallet of the user (data.payment_methods.stored_wallets): its balance in cents and
 * whether an autoload is set on it.
 */
@Parcelize
data class Wallet(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("balance")
    val balance: Int = 0,
    @SerializedName("is_autoload_enabled")
    val isAutoloadEnabled: Boolean = false
) : AbstractPaymentMethod()

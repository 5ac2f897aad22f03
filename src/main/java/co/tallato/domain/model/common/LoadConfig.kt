/*
 * Holds the wallet money-loading settings that Gson reads from JSON: settings for a one-off load,
 * an automatic load, a threshold-triggered load and calendar-based autoloads, plus the wallet's
 * maximum and minimum balance.
 */
package co.tallato.domain.model.common

import co.tallato.sdk.model.payment_methods.WalletAutoLoadConfig
import co.tallato.sdk.model.payment_methods.WalletAutoLoadThresholdConfig
import co.tallato.sdk.model.payment_methods.WalletLoadMoneyConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Keys missing
 * from the JSON then leave the configs null and both balance limits at 0.
 */
data class LoadConfig (
    @Expose @SerializedName("load_config") val walletLoadMoneyConfig: WalletLoadMoneyConfig? = null,
    @Expose @SerializedName("autoload_config") val walletAutoLoadConfig: WalletAutoLoadConfig? = null,
    @Expose @SerializedName("autoload_threshold_config") val walletAutoLoadThresholdConfig: WalletAutoLoadThresholdConfig? = null,
    @Expose @SerializedName("autoload_calendar_config") val calendarAutoloadConfig: List<CalendarAutoloadConfigItem>? = null,
    @Expose @SerializedName("max_wallet_balance") val maxWalletBalance: Int? = 0,
    @Expose @SerializedName("min_wallet_balance") val minWalletBalance: Int? = 0
)

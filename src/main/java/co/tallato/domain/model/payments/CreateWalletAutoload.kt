/*
 * Holds the JSON body for setting up automatic wallet top-up; Gson writes each property under its
 * @SerializedName key.
 */
package co.tallato.domain.model.payments

import co.tallato.sdk.post_body.Payment

import com.google.gson.annotations.SerializedName

/**
 * Amounts are plain Ints with no conversion here; autoloadValueId is the only nullable property,
 * so default Gson omits it when null.
 */
data class CreateWalletAutoload(@SerializedName("autoload_value") var autoloadValue: Int,
                                @SerializedName("autoload_threshold_value") var autoloadThresholdValue: Int,
                                @SerializedName("is_enable_auto_load") var isEnableAutoLoad: Boolean,
                                @SerializedName("payments") var payments: List<Payment>,
                                @SerializedName("wallet_uuid") var walletUuid: String,
                                @SerializedName("auto_load_value_id") var autoloadValueId: Int?)

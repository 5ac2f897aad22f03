package co.tallato.domain.interactor.fare_medium

import com.google.gson.annotations.SerializedName

/**
 * Moves amount cents of stored value from one fare medium to another; commuterBenefitFunds picks
 * the commuter-benefit fund of the source instead of its general balance.
 */
data class TransferBalanceRequestData(
    @SerializedName("from_fare_medium_uuid") val fromFareMediumUuid: String,
    @SerializedName("to_fare_medium_uuid") val toFareMediumUuid: String,
    @SerializedName("amount") val amount: Int,
    @SerializedName("commuter_benefit_funds") val commuterBenefitFunds: Boolean
)

package co.tallato.domain.model.init_fare_capping

import com.google.gson.annotations.SerializedName

/** A card's fare caps and how far it has come towards each; amounts in cents. */
data class InitFareCappingData(
    @SerializedName("fare_cappings") val fareCappingList: List<FareCapping>? = null
)

data class FareCapping(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("period") val period: String? = null,
    @SerializedName("cap_amount") val capAmount: Int = 0,
    @SerializedName("spent_amount") val spentAmount: Int = 0
)

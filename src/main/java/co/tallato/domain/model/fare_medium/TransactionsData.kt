package co.tallato.domain.model.fare_medium

import com.google.gson.annotations.SerializedName

/** One page of a card's transactions (newest first). */
data class TransactionsData(
    @SerializedName("transactions") val transactions: List<Transaction>? = null
)

/*
 * Wraps a transaction list, which is empty when constructed without arguments.
 */
package co.tallato.domain.model.fare_medium

class TransactionsResponse(val transactions: List<Transaction>? = ArrayList())

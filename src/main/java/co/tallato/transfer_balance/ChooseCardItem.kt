package co.tallato.transfer_balance

/** A fund of the source card in the fund spinner: key 1 the general fund, 2 commuter benefits. */
data class ChooseCardItem(val key: Int, val text: String) {
    override fun toString() = text
}

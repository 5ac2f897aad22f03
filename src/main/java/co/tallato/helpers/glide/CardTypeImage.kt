/*
 * Glide model whose card type string picks the card image drawn.
 */
package co.tallato.helpers.glide

data class CardTypeImage(val cardType: String)

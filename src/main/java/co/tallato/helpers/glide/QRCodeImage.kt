package co.tallato.helpers.glide

/** The Glide model of a code image that QRCodeLoader draws from its payload. */
data class QRCodeImage(val qrPayload: String)

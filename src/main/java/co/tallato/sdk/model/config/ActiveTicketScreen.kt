/*
 * Holds four string constants in a companion object, with no instance state or behaviour.
 */
package co.tallato.sdk.model.config

class ActiveTicketScreen {
    companion object {
        const val DATA_SCREEN = "Data Screen"
        const val V3_SCREEN = "V3 Screen"
        const val QR_CODE = "QR Code"
        const val PHOTO_ID = "Photo ID"
    }
}

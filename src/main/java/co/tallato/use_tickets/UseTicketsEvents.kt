package co.tallato.use_tickets

import co.tallato.sdk.Pass

/**
 * Events of the Use Tickets screens on the app's event bus.
 */
class UseTicketsEvents {
    /** Reload the fare media and passes, ignoring the caches. */
    class ForceReload

    /** The barcodes are drawn: the screen goes to full brightness. */
    class InitQrCodeReady

    /** The pass's visual template has arrived. */
    class VptDownloaded(val pass: Pass)
}

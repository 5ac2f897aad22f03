package co.tallato.nfc

import android.nfc.cardemulation.HostApduService
import android.os.Bundle

/**
 * Host card emulation of the virtual fare medium. The use screen stops it when it leaves the
 * foreground; no application of this app is registered, so every command is refused.
 */
class HostCardEmulatorService : HostApduService() {

    override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray = FILE_NOT_FOUND

    override fun onDeactivated(reason: Int) {}

    private companion object {
        /** ISO 7816 status word 6A82: the selected application does not exist. */
        val FILE_NOT_FOUND = byteArrayOf(0x6A, 0x82.toByte())
    }
}

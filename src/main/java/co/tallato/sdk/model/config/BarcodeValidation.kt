/*
 * Gson-mapped barcode display settings: symbology, payload type, refresh rate, a size label and an
 * optional physical size, plus string constants kept in its companion object.
 */
package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

data class BarcodeValidation(
    @SerializedName("2d_barcode_type")
    val _2dBarcodeType: String,
    @SerializedName("payload_type")
    val payloadType: String,
    @SerializedName("refresh_rate")
    val refreshRate: Int,
    @SerializedName("barcode_size")
    val barcodeSize: String,
    @SerializedName("physical_size")
    val physicalSize: Int? = null,
) {

    companion object {
        const val QR = "QR"
        const val AZTEC = "AZTEC"
        const val BARCODE_SIZE_LARGE = "large"
        const val NONE = "NONE"
        const val INIT_PAYLOAD = "INIT Payload"
        const val ENCRYPTED_PAYLOAD = "ENCRYPTED PAYLOAD"
        const val KAPSCH_PAYLOAD = "KAPSCH PAYLOAD"
        const val UIC_NL_PAYLOAD = "UIC-NL PAYLOAD"
        const val IATA = "IATA"
        const val IATA_PAYLOAD = "IATA_PAYLOAD"
        const val ENCRYPTED_PAYLOAD_V2 = "ENCRYPTED_PAYLOAD_V2"
        const val PRODUCT_ENCRYPTED_PAYLOAD = "encrypted_payload"
        const val PRODUCT_UIC_NL_PAYLOAD = "UIC_NL_PAYLOAD"

    }
}

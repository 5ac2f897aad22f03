package co.tallato.sdk

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.aztec.AztecWriter

/** Draws codes as bitmaps on the device with ZXing's encoders. */
object QrBitmapFactory {
    /** The payload as an Aztec code (the IATA boarding-pass symbology), black on white, width x height pixels. */
    @JvmStatic
    fun createIataAztec(payload: String, width: Int, height: Int): Bitmap {
        val matrix = AztecWriter().encode(payload, BarcodeFormat.AZTEC, width, height)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        return bitmap
    }
}

/*
 * Lets Glide show codes generated on the device from a QRCodeImage. The factory builds the loader,
 * and the loader keys load data by the model. The fetcher passes the model's qrPayload and the
 * requested size to QrBitmapFactory.createIataAztec, then encodes the resulting bitmap as a PNG
 * byte stream. It keeps that stream so that cleanup or cancel can close it.
 */
package co.tallato.helpers.glide

import android.graphics.Bitmap

import co.tallato.sdk.QrBitmapFactory

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

class QRCodeLoader : ModelLoader<QRCodeImage, InputStream> {

    class Factory : ModelLoaderFactory<QRCodeImage, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory)
            : ModelLoader<QRCodeImage, InputStream> = QRCodeLoader()

        override fun teardown() {}
    }

    class QRCodeDataFetcher(private val qrCodeImage: QRCodeImage,
                            private val width: Int,
                            private val height: Int) : DataFetcher<InputStream> {
        /**
         * Set by loadData and read by closeStream; it stays null until loadData runs.
         */
        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            stream = generateInputStreamForItem(qrCodeImage, width, height)
            callback.onDataReady(stream)
        }

        override fun cleanup() {
            closeStream()
        }

        override fun cancel() {
            closeStream()
        }

        override fun getDataClass(): Class<InputStream> {
            return InputStream::class.java
        }

        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }

        private fun generateInputStreamForItem(qrCodeImage: QRCodeImage?, width: Int, height: Int): InputStream? {
            // A null model returns null before any bitmap is made, and that null goes to the
            // callback.
            qrCodeImage ?: return null
            val image = QrBitmapFactory.createIataAztec(qrCodeImage.qrPayload, width, height)
            return getInputStreamFromBitmap(image)
        }

        private fun closeStream() {
            if (stream != null) {
                try {
                    stream!!.close()
                } catch (e: IOException) {
                    stream = null
                }
            }
        }

        private fun getInputStreamFromBitmap(bmp: Bitmap): ByteArrayInputStream {
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality of 0 is ignored and the code's pixels are kept
            // exactly.
            bmp.compress(Bitmap.CompressFormat.PNG, 0, stream)
            return ByteArrayInputStream(stream.toByteArray())
        }
    }

    /**
     * All QRCodeImage models are accepted.
     */
    override fun handles(model: QRCodeImage): Boolean = true

    override fun buildLoadData(model: QRCodeImage, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        // The cache key depends on how QRCodeImage defines equality, which decides whether equal
        // payloads share cached images.
        return ModelLoader.LoadData(ObjectKey(model), QRCodeDataFetcher(model, width, height))
    }
}

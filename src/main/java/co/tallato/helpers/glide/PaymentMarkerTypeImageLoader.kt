/*
 * Lets Glide show payment marker images drawn on the device. The factory builds the loader, the
 * loader wraps each PaymentMarkerTypeImage in load data keyed by the model, and the fetcher draws
 * the marker on a bitmap of the requested size and returns it as a PNG byte stream. The fetcher
 * keeps that stream so that cleanup or cancel, which Glide calls after loadData, can close it.
 */
package co.tallato.helpers.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF

import co.tallato.stylekit.BMWLPaymentAssets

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

class PaymentMarkerTypeImageLoader : ModelLoader<PaymentMarkerTypeImage, InputStream> {

    /**
     * Every PaymentMarkerTypeImage is accepted, so no other loader is tried for this model.
     */
    override fun handles(model: PaymentMarkerTypeImage): Boolean = true

    override fun buildLoadData(
        model: PaymentMarkerTypeImage,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // ObjectKey uses the model's equals and hashCode, which compare only the marker type, so
        // models with equal type strings share a cache key.
        return ModelLoader.LoadData(ObjectKey(model), PaymentMarkerDataFetcher(model, width, height))
    }

    class PaymentMarkerDataFetcher(
        private val paymentMarkerImage: PaymentMarkerTypeImage,
        private val width: Int,
        private val height: Int
    ) : DataFetcher<InputStream> {

        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            stream = generateInputStreamForItem(paymentMarkerImage, width, height)
            // When generation yields null, null is what the callback receives.
            callback.onDataReady(stream)
        }

        override fun cleanup() {
            closeStream()
        }

        override fun cancel() {
            closeStream()
        }

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        /**
         * LOCAL marks the bytes as made on the device, which Glide weighs in its disk cache
         * decisions.
         */
        override fun getDataSource(): DataSource = DataSource.LOCAL

        private fun generateInputStreamForItem(markerType: PaymentMarkerTypeImage?, width: Int, height: Int): InputStream? {
            // The bitmap is created before the type check, so width and height must be positive
            // even when null is returned.
            val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(image)
            val imageRect = RectF(0f, 0f, width.toFloat(), height.toFloat())

            // Only a null model reaches the null branch. Other strings must match exactly, so
            // "visa" or an empty string draws the default mark.
            when (markerType?.paymentMarkerType) {
                null -> return null
                "Diners Club" -> BMWLPaymentAssets.drawDinersClubPaymentMark(canvas, imageRect)
                "American Express" -> BMWLPaymentAssets.drawAmericanExpressPaymentMark(canvas, imageRect)
                "MasterCard" -> BMWLPaymentAssets.drawMasterCardPaymentMark(canvas, imageRect)
                "JCB" -> BMWLPaymentAssets.drawJCBPaymentMark(canvas, imageRect)
                "Visa" -> BMWLPaymentAssets.drawVisaPaymentMark(canvas, imageRect)
                "Discover" -> BMWLPaymentAssets.drawDiscoverPaymentMark(canvas, imageRect)
                else -> BMWLPaymentAssets.drawDefaultPaymentMark(canvas, imageRect)
            }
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
            // PNG is lossless, so the quality of 0 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 0, stream)
            return ByteArrayInputStream(stream.toByteArray())
        }
    }

    class Factory : ModelLoaderFactory<PaymentMarkerTypeImage, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory)
            : ModelLoader<PaymentMarkerTypeImage, InputStream> = PaymentMarkerTypeImageLoader()

        override fun teardown() {}
    }
}

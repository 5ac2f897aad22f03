/*
 * Lets Glide show card images that are drawn on the device. The factory builds the loader, the
 * loader wraps each CardTypeImage in load data keyed by the model, and the fetcher draws the card
 * on a bitmap of the requested size and hands Glide a PNG byte stream. Glide calls loadData and
 * later cleanup or cancel, which close the stream kept between those calls.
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

class CardTypeImageLoader : ModelLoader<CardTypeImage, InputStream> {

    /**
     * Stateless factory: each build returns a new loader, and teardown has nothing to release.
     */
    class Factory : ModelLoaderFactory<CardTypeImage, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory)
            : ModelLoader<CardTypeImage, InputStream> = CardTypeImageLoader()

        override fun teardown() {}
    }

    class CardTypeDataFetcher(private val cardImage: CardTypeImage,
                              private val width: Int,
                              private val height: Int) : DataFetcher<InputStream> {

        /**
         * Holds the stream from the last loadData so that cleanup and cancel can close it.
         */
        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            // Drawing and encoding run synchronously on the thread that calls loadData, before the
            // callback fires.
            stream = generateInputStreamForItem(cardImage, width, height)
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

        private fun generateInputStreamForItem(card: CardTypeImage, width: Int, height: Int): InputStream {
            // createBitmap throws if width or height is not positive, so the requested size must
            // be concrete.
            val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(image)
            val imageRect = RectF(0f, 0f, width.toFloat(), height.toFloat())

            // Matching is exact and case-sensitive, so any other string, such as "VISA" or an
            // empty one, draws the default card.
            when (card.cardType) {
                "Diners Club" -> BMWLPaymentAssets.drawDinersClubCard(canvas, imageRect)
                "American Express" -> BMWLPaymentAssets.drawAmericanExpressCard(canvas, imageRect)
                "MasterCard" -> BMWLPaymentAssets.drawMasterCardCard(canvas, imageRect)
                "JCB" -> BMWLPaymentAssets.drawJCBCard(canvas, imageRect)
                "Visa" -> BMWLPaymentAssets.drawVisaCard(canvas, imageRect)
                "Discover" -> BMWLPaymentAssets.drawDiscoverCard(canvas, imageRect)
                else -> BMWLPaymentAssets.drawDefaultCard(canvas, imageRect)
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
            // PNG is lossless, so the quality argument of 0 is ignored and the whole bitmap is
            // kept.
            bmp.compress(Bitmap.CompressFormat.PNG, 0, stream)
            return ByteArrayInputStream(stream.toByteArray())
        }
    }

    override fun handles(model: CardTypeImage): Boolean = true

    override fun buildLoadData(model: CardTypeImage, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        // ObjectKey relies on the data class equality, so two models with the same card type
        // string share one cache key.
        return ModelLoader.LoadData(ObjectKey(model), CardTypeDataFetcher(model, width, height))
    }
}
